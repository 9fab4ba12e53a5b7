/*
 * Wraps PromoLicenseBottomSheet as a composable callable object that binds the sheet state and
 * coroutine scope once, so callers can invoke it with no arguments.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class PromoLicenseSheetContent(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        PromoLicenseBottomSheet(
            appBottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope
        )
    }
}
