package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppCardModel
import com.galnodex.datamobilex.ui.base.view.AppModelItemShape
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

// Runs every validator on the edited text and shows the result of each in the bottom sheet state.
private fun validateEditValue(
    textFieldValueState: MutableState<TextFieldValue>,
    validators: List<Validator<String>>?,
    dataState: MutableState<BottomSheetData>
) {
    // Each validator overwrites the state set by the one before, so the sheet ends up with the
    // last validator's outcome. A null or empty list leaves the state untouched.
    validators?.forEach {
        val result = it.validate(textFieldValueState.value.text);
        dataState.value =
            when (result.state) {
                Validator.ValidateResultState.SUCCESS -> BottomSheetData(BottomSheetDataState.SUCCESS)
                Validator.ValidateResultState.WARNING -> BottomSheetData(
                    BottomSheetDataState.WARNING,
                    message = result.error
                )

                // Only the ERROR outcome sets isConfirmEnabled to false, so confirmation is
                // blocked for errors but not for warnings.
                Validator.ValidateResultState.ERROR -> BottomSheetData(
                    BottomSheetDataState.ERROR,
                    message = result.error,
                    isConfirmEnabled = false
                )
            }
    }
}

@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun DataContentPreview() {
    AppThemePreview {
        // Set to true to preview the error variant: the first card shows the help button and the
        // "not found" text, and the second card takes the last-item shape.
        val isError = false
        val deviceName = "рюкзак"

        Box(modifier = Modifier.padding(16.dp)) {
            AppCardModel(mainTitle = deviceName,
                supportText = if (isError) "Устройство не найдено" else stringResource(R.string.this_device),
                shape = AppModelItemShape.CardListFirstItemShape,
                icon = painterResource(R.drawable.ic_handheld),
                showErrorHelpButton = isError,
                onClick = {})

            AppCardModel(
                mainTitle = stringResource(R.string.app_name),
                supportText = stringResource(com.galnodex.datamobilex.module.res.R.string.device_id),
                shape = if (isError) AppModelItemShape.CardListLastItemShape else AppModelItemShape.CardListItemShape,
                icon = painterResource(R.drawable.logo_install_apk_rounded),
                showErrorHelpButton = false,
                showDefaultMark = true,
                onClick = {})
        }
    }
}

@Preview
@Composable
private fun ToolbarActionsContentPreview1() {
    AppThemePreview {
        Box(modifier = Modifier.padding(16.dp)) {
            ToolbarActionsContent(getPreviewScreenState(), getPreviewViewModel())
        }
    }
}

@Preview
@Composable
private fun ToolbarActionsContentPreview2() {
    AppThemePreview {
        Box(modifier = Modifier.padding(16.dp)) {
            ToolbarActionsContent(getPreviewScreenState(LicenseWorkMode.MerchantHub), getPreviewViewModel())
        }
    }
}

/**
 * Defaults to LicenseWorkMode.License. The second toolbar preview passes MerchantHub to render the
 * other mode from the same state.
 */
private fun getPreviewScreenState(mode: LicenseWorkMode = LicenseWorkMode.License): LicenseScreenState {
    return object : LicenseScreenState {
        override val deviceName: String = "Устройство склада №1"
        override val canUnbind: Boolean = true
        override var screenState: LicenseScreenState.ScreenState =
            LicenseScreenState.ScreenState.USUAL
        override var deviceId: String = "AQ61F9A157C0AEB7DAEB7DA"
        override var licenseWorkMode: LicenseWorkMode = mode
        override var merchantId: String = "123456789"
        override val pinCode: String = "1234"
        override var certificate: String = "123123654789654789"
        /**
         * The license is built with isForThisDevice false and then copied with true, so the
         * preview shows a license bound to this device. Both dates sit 10000 seconds (about 2 h 47
         * min) after the time the preview is rendered.
         */
        override var license: License = License.getFullNFR(
            variant = LicenseVariant.Cloud,
            source = LicenseSource.Virtual,
            activationDate = timestampInSeconds() + 10000L,
            expirationDate = timestampInSeconds() + 10000L,
            isForThisDevice = false,
            deviceId = null,
            merchantId = null
        ).copy(isForThisDevice = true)

        // Возможность удаления аккаунта в облаке
        override val canDeleteCloudUserAccount: Boolean = true
        override val isPromoLicenseAvailable: Boolean = true
        override val isCertificateInput: Boolean = false
        override val isCloudPinTrialInput: Boolean = false
        override val isCloudPinLoginInput: Boolean = false
        override val isWaitCloudPinTrialScanFromCamera: Boolean = false
        override val isWaitCloudPinLoginScanFromCamera: Boolean = false
        /**
         * True here, so the preview renders the banned state.
         */
        override val isBanned: Boolean = true

        /**
         * Setters and handlers are no-ops, so interacting with the preview never changes the fixed
         * values above.
         */
        override fun updateIsWaitCloudPinLoginScanFromCamera(isWait: Boolean) = Unit
        override fun updateIsWaitCloudPinTrialScanFromCamera(isWait: Boolean) = Unit
        override fun setIsCertificateInput(isCertificateInput: Boolean) = Unit
        override fun updateMerchantId(merchantId: String) = Unit
        override fun updateIsCloudPinTrialInput(isInput: Boolean) = Unit
        override fun updateIsCloudPinLoginInput(isInput: Boolean) = Unit
        override fun updateLicenseWorkMode(mode: LicenseWorkMode) = Unit
        override fun isNeedCommitExit(): Boolean = false
        override fun discardExit() = Unit
        override fun commitExit() = Unit
        override suspend fun handleEvent(
            event: LicenseViewModel.Event,
            notificationEvent: suspend (LicenseScreenState.NotificationEvent) -> Unit
        ) = Unit

    }
}

/**
 * Every action is a no-op, so previews can show the toolbar without touching licensing or the
 * cloud.
 */
private fun getPreviewViewModel(): LicenseViewModel {
    return object : LicenseViewModel {
        override fun initialize() = Unit
        override fun activateTrialLicense(merchantId: String?) = Unit
        override fun requestTrialLicense() = Unit
        override fun activateCertificate(certificate: String) = Unit
        override fun bindCloudLicense(certificate: String) = Unit
        override fun checkPromoLicenseAvailableInBackground() = Unit
        override fun doNotRemindToCheckPromoLicense() = Unit
        override fun loadLicenseFromCloud() = Unit
        override fun checkLicenseSetup() = Unit
        override fun registerInCloud(email: String) = Unit
        override fun loginByPinCode(pinCode: String) = Unit
        override fun registerInCloudAndActivateTrial(email: String) = Unit
        override fun loginByPinCodeAndActivateTrialLicense(pinCode: String) = Unit
        override fun changeWorkMode(licenseWorkMode: LicenseWorkMode) = Unit
        override fun logoutCloud() = Unit
        override fun copyDeviceIdToClipboard() = Unit
        override fun deleteCloud() = Unit
        override fun unbindCloudLicense() = Unit
        override fun cancelCloudConnectionCheck() = Unit
    }
}
