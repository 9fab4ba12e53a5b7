/*
 * Composable factory that creates a PromoLicenseBottomSheetStateImpl and keeps the same instance
 * across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.domain.interactors.FailureHandler

@Composable
fun rememberPromoLicenseBottomSheetState(
    failureHandler: FailureHandler,
    initialScreenState: PromoLicenseBottomSheetState.State,
    license: License? = null
): PromoLicenseBottomSheetState {
    // remember has no keys, so after the first composition any later values of failureHandler,
    // initialScreenState or license are ignored.
    return remember {
        PromoLicenseBottomSheetStateImpl(
            failureHandler = failureHandler,
            initialScreenState = initialScreenState,
            initialLicense = license
        )
    }
}
