/*
 * Creates one LicenseWarningBottomSheetStateImpl per composition and keeps it across
 * recompositions.
 */
@file:JvmName("LicenseWarningBottomSheetStateKt")

package com.galnodex.datamobilex.ui.presentation.license

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.interactors.FailureHandler

@Composable
fun rememberLicenseBottomSheetState(
    state: LicenseWarningBottomSheetState.State = LicenseWarningBottomSheetState.State.USUAL,
    failureHandler: FailureHandler,
    title: String? = null,
    message: String? = null,
): LicenseWarningBottomSheetState = remember {
    // Because remember has no keys, later changes to the state, failureHandler, title or message
    // arguments are ignored. The lifetime flag always starts false.
    LicenseWarningBottomSheetStateImpl(
        failureHandler = failureHandler,
        initialState = state,
        initialTitle = title,
        initialMessage = message,
        initialHasLifetimeLicense = false
    )
}
