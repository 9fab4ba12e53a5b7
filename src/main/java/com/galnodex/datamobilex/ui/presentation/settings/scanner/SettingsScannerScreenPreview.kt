/*
 * Shows DataContent in the IDE preview with a fixed, inert screen state. The vendor is HONEYWELL,
 * the state is USUAL and the list holds one enabled boolean property. Every handler does nothing,
 * so the layout renders without a real view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

@Preview
@Composable
private fun SettingsScannerScreenPreview() {
    AppThemePreview {
        // DataContent takes, in order, the bottom sheet state from the composition local, the stub
        // state, a list state, a coroutine scope and a preview view model.
        DataContent(
            LocalBottomSheetState.current,
            object : SettingsScannerScreenState() {
                override val device: ScannerProvider.ScannerVendor
                    get() = ScannerProvider.ScannerVendor.HONEYWELL

                // The three onItemChanged overloads are empty, so toggling controls in the preview
                // changes nothing.
                override fun onItemChanged(key: String, value: Boolean) {
                }

                override fun onItemChanged(key: String, value: String?) {
                }

                override fun onItemChanged(key: String, value: Int?) {
                }

                override val state: ScreenState
                    get() = ScreenState.USUAL

                // Events are ignored, so the state never leaves USUAL and the settings never
                // reload.
                override suspend fun handleEvent(event: SettingsScannerViewModel.Event, notificationBus: NotificationBus) {
                }

                // The getter builds a new list on each read, so a write to it is lost on the next
                // access.
                override val settings: SnapshotStateList<AvailableBarcodeScannerProperty>
                    get() = listOf<AvailableBarcodeScannerProperty>(
                        AvailableBarcodeScannerProperty.ScannerBooleanProperty("DEC_QR_ENABLED", true)
                    ).toMutableStateList()
            },
            rememberLazyListState(),
            rememberCoroutineScope(),
            getPreviewViewModel()
        )
    }
}
