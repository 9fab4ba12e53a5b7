/*
 * Exposes the view model's current templatesMode as a function, so each call reads the latest
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.enums.TemplatesMode

class TemplatesModeProvider(
    private val viewModel: TemplatesViewModelImpl
) : () -> TemplatesMode {

    override fun invoke(): TemplatesMode = viewModel.templatesMode

}
