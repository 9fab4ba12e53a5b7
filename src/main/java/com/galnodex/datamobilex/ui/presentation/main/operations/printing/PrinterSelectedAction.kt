/*
 * Runs as a suspend block that passes the captured printer device to onCommit and then hides the
 * bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Передаёт выбранный [BluetoothDevice] в [onCommit] и скрывает [AppBottomSheetState].
 */
internal class PrinterSelectedAction(
    private val onCommit: (BluetoothDevice) -> Unit,
    private val device: BluetoothDevice,
    private val bottomSheetState: AppBottomSheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // onCommit runs before hide, so the device is passed on even if hiding later fails, and
        // the scope argument is unused.
        onCommit(device)
        bottomSheetState.hide()
    }
}
