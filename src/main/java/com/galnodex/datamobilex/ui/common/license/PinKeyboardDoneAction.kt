/*
 * Handles the keyboard action of the PIN field. It commits the current PIN through onCommit unless
 * the sheet data is in the ERROR state. The KeyboardActionScope is not used, and the returned Job
 * is dropped.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.Job

private class PinKeyboardDoneAction(
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: (String?) -> Job,
    private val pinState: MutableState<String?>,
) : (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
        // While the sheet shows an error, the keyboard action does nothing, so a failed value is
        // not committed this way.
        if (dataState.value.state != BottomSheetDataState.ERROR) {
            onCommit(pinState.value)
        }
    }
}
