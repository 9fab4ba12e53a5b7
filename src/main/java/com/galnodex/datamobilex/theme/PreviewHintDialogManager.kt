/*
 * Stubs the hint manager: showing, hiding and dialog setup are ignored, so no hint ever appears.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialogState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/** Менеджер подсказок для предпросмотра: подсказки не показываются. */
class PreviewHintDialogManager : HintManager {
    /**
     * Each call builds a new state flow holding false, so a collector gets false at once and never
     * sees a later change.
     */
    override fun isNeedShowHintPopup(): SharedFlow<Boolean> = MutableStateFlow(false)
    override fun show(hints: List<AppUserHint>) {}
    override fun showSingleHint(hintContent: HintContent) {}
    override fun hide() {}
    override fun setupDialogState(dialogState: AppUserHintDialogState) {}
}
