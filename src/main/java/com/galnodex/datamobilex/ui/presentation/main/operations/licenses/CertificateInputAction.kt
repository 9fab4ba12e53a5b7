/*
 * Opens the certificate entry bottom sheet and marks certificate input as active. The sheet is
 * prefilled with the screen state's current certificate and uses a numeric keyboard. Confirming
 * goes through CertificateInputConfirmHandler and cancelling through
 * CertificateInputDismissHandler, and both clear the input flag again.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class CertificateInputAction(
    val settingsManager: SettingsManager,
    val resourcesProvider: ResourcesProvider,
    val screenState: LicenseScreenState,
    val bottomSheetState: AppBottomSheetState,
    val activity: BaseActivity,
    val coroutineScope: CoroutineScope,
    val viewModel: LicenseViewModel
) : () -> Unit {
    override fun invoke() {
        // Scanning is offered only when the soft scanner button mode is anything other than NONE.
        showInputCertificateBottomSheet(
            bottomSheetState = bottomSheetState,
            activity = activity,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            isCanScan = settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE,
            title = resourcesProvider.getString(R.string.title_cloud_activate_certificate),
            placeholder = resourcesProvider.getString(R.string.placeholder_cloud_enter_certificate),
            certificateValue = screenState.certificate,
            keyboardType = KeyboardType.Number,
            onCommit = CertificateInputConfirmHandler(screenState, viewModel),
            onCancel = CertificateInputDismissHandler(screenState),
        )
        // Set after the sheet is requested; the commit and cancel handlers are what set it back to
        // false.
        screenState.setIsCertificateInput(true)
    }
}
