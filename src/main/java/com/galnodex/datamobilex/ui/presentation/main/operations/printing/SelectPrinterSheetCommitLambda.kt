package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Invoked when the user picks a device. If the index points at a known device,
 * forwards it and hides the sheet.
 */
internal class SelectPrinterSheetCommitLambda(
    private val values: List<BluetoothDevice>,
    private val coroutineScope: CoroutineScope,
    private val onCommit: (BluetoothDevice) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, String?) -> Unit {
    override fun invoke(index: Int?, value: String?) {
        index?.let {
            // A null or out-of-range index is ignored: nothing is committed and the sheet stays
            // open. The value string is never used.
            values.getOrNull(it)?.let { device ->
                coroutineScope.launch {
                    onCommit(device)
                    // Hides only after onCommit returns.
                    bottomSheetState.hide()
                }
            }
        }
    }
}
