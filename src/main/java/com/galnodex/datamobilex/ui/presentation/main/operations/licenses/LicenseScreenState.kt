package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode

/**
 * A factory function that creates and remembers an instance of the LicenseScreenState interface.
 * The state is created once; later changes of the arguments are not applied.
 *
 * @param screenState The initial state of the screen.
 * @return A LicenseScreenState.
 */
@Composable
fun rememberLicenseScreenState(
    screenState: LicenseScreenState.ScreenState,
    title: String? = null,
    subtitle: String? = null,
    permissionGranted: Boolean = false,
    cameraAccess: Boolean = false,
    cameraPermissionGranted: Boolean = false,
    showActivationKeyInput: Boolean = false,
    license: License? = null,
    licenseWorkMode: LicenseWorkMode? = null,
    userActivationKey: String? = null,
    showCameraPermissionDenied: Boolean = false,
    showCameraUnavailable: Boolean = false,
    showCameraPreview: Boolean = false,
    showPhotoResultDialog: Boolean = false,
): LicenseScreenState {
    return remember {
        // Arguments are positional, and their order differs from this function's parameters:
        // licenseWorkMode comes before title, and cameraPermissionGranted comes after
        // showActivationKeyInput. Keep them matched to the constructor's parameter order. The two
        // nulls fill constructor slots that this factory never sets.
        LicenseScreenStateImpl(
            screenState,
            null,
            null,
            licenseWorkMode,
            title,
            subtitle,
            license,
            permissionGranted,
            cameraAccess,
            showActivationKeyInput,
            cameraPermissionGranted,
            userActivationKey,
            showCameraPermissionDenied,
            showCameraUnavailable,
            showCameraPreview,
            showPhotoResultDialog,
        )
    }
}
