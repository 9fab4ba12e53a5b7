/*
 * Declares control of user hint popups: a shared flow telling whether the popup should show, calls
 * to show a list or one hint and to hide, and binding the dialog's state.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialogState

import kotlinx.coroutines.flow.SharedFlow

interface HintManager {

    fun isNeedShowHintPopup(): SharedFlow<Boolean>
    fun show(hints: List<AppUserHint>)
    fun showSingleHint(hintContent: HintContent)
    fun hide()

    //Communication with dialog AppUserHintDialog
    fun setupDialogState(dialogState: AppUserHintDialogState)
}
