/*
 * Closes the reminder sheet and reports the user's choice: the sheet is hidden asynchronously, the
 * do-not-remind callback runs only when the box was checked, and the optional close callback runs
 * last.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Действие на событие закрытия напоминания.
 */
internal class PromoLicenseReminderAction(
    private val coroutineScope: CoroutineScope,
    private val doNotRemindToCheckClick: () -> Unit,
    private val onCloseBottomSheet: (() -> Unit)?,
    private val bottomSheetState: AppBottomSheetState
) : (Boolean) -> Unit {

    override fun invoke(isDoNotRemindChecked: Boolean) {
        coroutineScope.launch { bottomSheetState.hide() }
        if (isDoNotRemindChecked) {
            doNotRemindToCheckClick()
        }
        onCloseBottomSheet?.invoke()
    }

}
