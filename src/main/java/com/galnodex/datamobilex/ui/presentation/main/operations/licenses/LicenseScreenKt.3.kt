package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

// Lays out the license screen body in a constraint layout and places the footer below it.
@Composable
private fun DataContent(
    modifier: Modifier,
    scrollState: ScrollState,
    bottomSheetState: AppBottomSheetState,
    screenState: LicenseScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCopyDeviceIdToClipboardClick: () -> Unit,
    onUnbindCloudLicense: () -> Unit,
    onSignInCloudClick: () -> Unit,
    onCheckConnectionClick: () -> Unit,
    onExitCloud: () -> Unit,
    onDeleteCloud: () -> Unit,
    onShowPromoLicense: () -> Unit,
) {
    // Cloud actions are only offered in a known, non-demo work mode
    val cloudLicensed = (screenState.licenseWorkMode != null)
            && (screenState.licenseWorkMode != LicenseWorkMode.Demo)
    // Sign-in is offered only while the merchant id is null, empty or blank, and the check only
    // once it is set, so at most one of the two footer actions is enabled. Both are off when the
    // work mode is unknown or demo.
    val isCanSignInCloud = screenState.merchantId.isNullOrBlank() && cloudLicensed
    val isCanCheckCloud = screenState.merchantId.isNullOrBlank().not() && cloudLicensed
    // Read here during composition, because the click lambda below runs outside composition, where
    // the local cannot be read.
    val licenseProvider = LocalLicenseProvider.current

    ConstraintLayout(
        modifier = modifier
    ) {
        val (content, footer) = createRefs()
        // Scroll comes before padding, so the padding scrolls along with the content.
        LicenseDataContent(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Ending at the footer's top with a filled height limits the scrolling area to
                    // the space the footer leaves, so content never runs under the footer.
                    bottom.linkTo(footer.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            bottomSheetState = bottomSheetState,
            screenState = screenState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            onCopyDeviceIdToClipboardClick = onCopyDeviceIdToClipboardClick,
            onUnbindCloudLicense = onUnbindCloudLicense,
            onExitCloud = onExitCloud,
            onDeleteCloud = onDeleteCloud,
        )
        // Background is applied before padding so the colour also covers the padded area. With no
        // top constraint, the footer keeps its own height at the bottom.
        FooterContent(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.backgroundSecondary)
                .padding(AppPadding.cardContent)
                .constrainAs(footer) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            isPromoLicenseAvailable = screenState.isPromoLicenseAvailable,
            isCanSignInCloud = isCanSignInCloud,
            isCanCheckCloud = isCanCheckCloud,
            onClickEnterPromoKey = {
                licenseProvider.promoLicenseClick(
                    onShow = onShowPromoLicense,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                )
            },
            onSignInCloudClick = onSignInCloudClick,
            onCheckConnectionClick = onCheckConnectionClick,
        )
    }
}
