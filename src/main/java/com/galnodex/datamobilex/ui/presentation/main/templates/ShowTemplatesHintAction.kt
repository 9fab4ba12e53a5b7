/*
 * When invoked, looks up the main templates hint in the screen state's hint map and shows it. If
 * the map has no entry for that key, nothing happens.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.manager.HintManager

internal class ShowTemplatesHintAction(
    private val screenState: TemplatesScreenState,
    private val hintManager: HintManager
) : () -> Unit {
    override fun invoke() {
        val hint = screenState.hints[AppHintType.Templates.Main]
        hint?.let { hintManager.showSingleHint(it) }
    }
}
