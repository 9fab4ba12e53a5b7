/*
 * Callback that shows the screen state's main hint through the hint manager.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.manager.HintManager

class ShowMainHintAction(
    private val screenState: OtherScreenStateImpl,
    private val hintManager: HintManager
) : () -> Unit {
    override fun invoke() {
        // If the map holds no hint for this type, nothing happens.
        screenState.hints[AppHintType.Other.Main]?.let {
            hintManager.showSingleHint(it)
        }
    }
}
