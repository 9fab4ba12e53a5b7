/*
 * Holds composable lambdas for the promo license bottom sheet: a logout icon button drawn in the
 * theme's error colors, and two preview bodies that place either the promo content or the loading
 * content inside AppBottomSheetContent. The preview lambdas take PreviewHelperData as their
 * receiver, which supplies getPreviewScreenState() and resourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.ButtonIcon

object ComposableSingletonsPromoLicenseBottomSheetKt {
    internal val lambda_1: @Composable (() -> Unit) = {
        ButtonIcon(
            iconId = R.drawable.icon_logout,
            contentColor = MaterialTheme.colors.error,
            iconBackground = MaterialTheme.colors.errorSecondaryVariant
        )
    }

    internal val lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent {
            // Passes a fixed license from getFullNFR for the Cloud variant and a Virtual source,
            // online, with no subscription or offline mode type. The two empty lambdas make both
            // callbacks do nothing in the preview.
            PromoLicenseBottomSheetContent(
                getPreviewScreenState(),
                resourcesProvider,
                License.Companion.getFullNFR(
                    LicenseVariant.Cloud,
                    LicenseSource.Virtual,
                    isOffline = false,
                    subscriptionType = null,
                    offlineModeType = null
                ),
                {},
                {},
            )
        }
    }

    internal val lambda_3: @Composable (() -> Unit) = {
        LoadingContent()
    }

    /**
     * Passes lambda_3 as the sheet content, so this preview shows only LoadingContent.
     */
    internal val lambda_4: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent(
            content = lambda_3
        )
    }

}
