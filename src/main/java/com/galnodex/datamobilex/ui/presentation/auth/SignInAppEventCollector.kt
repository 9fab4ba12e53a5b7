/*
 * Collects app-wide events for the sign-in screen. Barcode scans go to onBarcodeScanned together
 * with the view model, screen state and bottom sheet. NFC scans reach the view model only while no
 * cloud PIN flow is active. A camera scanner closed without a scan clears the flag that marks a
 * pending camera scan for the PIN. Every other event is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор событий приложения для экрана входа.
 * Обрабатывает события сканирования и закрытия сканера камеры без сканирования.
 */
internal class SignInAppEventCollector(
    private val viewModel: SignInViewModel,
    private val screenState: SignInScreenState,
    private val bottomSheetState: AppBottomSheetState
) : FlowCollector<AppEvent> {
    
    override suspend fun emit(event: AppEvent) {
        when (event) {
            is AppEvent.BarcodeScanned -> {
                onBarcodeScanned(
                    barcodeArgs = event.barcodeArgs,
                    viewModel = viewModel,
                    screenState = screenState,
                    bottomSheetState = bottomSheetState
                )
            }

            is AppEvent.NfcScanned -> {
                // An NFC message is dropped while the cloud PIN is being typed or a camera scan
                // for it is pending, so a tag read at that time cannot enter that flow.
                if (!screenState.isCloudPinInput && !screenState.isWaitCloudPinScanFromCamera) {
                    viewModel.onNfcScanned(event.message)
                }
            }

            is AppEvent.CameraScannerClosedWithoutScan -> {
                // Clearing this flag lets the NFC branch above pass messages through again once
                // the camera is dismissed, provided PIN input is also off.
                screenState.updateIsWaitCloudPinScanFromCamera(false)
            }

            else -> {}
        }
    }
}
