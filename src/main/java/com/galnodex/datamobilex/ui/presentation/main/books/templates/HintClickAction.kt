/*
 * Wraps a template and its callback in a no-argument function, so each invocation calls
 * onHintClick with that same template.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import com.galnodex.datamobilex.domain.entities.TemplateEntity

internal class HintClickAction(
    private val onHintClick: (TemplateEntity) -> Unit,
    private val template: TemplateEntity
) : () -> Unit {
    override fun invoke() {
        onHintClick(template)
    }
}
