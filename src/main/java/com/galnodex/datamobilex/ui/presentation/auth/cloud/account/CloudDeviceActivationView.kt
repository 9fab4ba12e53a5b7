/*
 * Builds the Compose UI for activating a device against a cloud account: a scrollable card with a
 * merchant id field and an activate button sits above a fixed footer with two buttons.
 * CloudDeviceActivationContent uses a ConstraintLayout to place the scrolling content and the
 * footer, then passes screen state and callbacks down to the private DataContent and
 * FooterContent. The merchant id value and error are read from CloudAccountState, and edits go
 * back out through onMerchantIdChanged. The bottom sheet state and coroutine scope are threaded
 * through so the field's hint action can open a bottom sheet. Every label is resolved through the
 * ResourcesProvider taken from LocalResources.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import com.galnodex.datamobilex.ui.base.view.ButtonSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.cardContentTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own: the field's contents come from screenState and scrollState, and each
 * button press is reported only through the four callbacks.
 */
@Composable
fun CloudDeviceActivationContent(
    bottomSheetState: AppBottomSheetState,
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    screenState: CloudAccountState,
    onMerchantIdChanged: (String) -> Unit,
    onLaterClicked: () -> Unit,
    onActivationClicked: () -> Unit,
    onRegistrationClicked: () -> Unit
) {
    // Read once here and handed to both children, so the whole screen resolves its strings from
    // the same provider.
    val provider = LocalResources.current

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (contentRef, footerRef) = createRefs()

        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(contentRef) {
                    linkTo(start = parent.start, end = parent.end)
                    // Linking the content's bottom to the footer's top, together with
                    // fillToConstraints height, bounds the scroll area by the footer, so content
                    // scrolls above the footer rather than under it.
                    linkTo(top = parent.top, bottom = footerRef.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
        ) {
            DataContent(
                provider = provider,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                screenState = screenState,
                onMerchantIdChanged = onMerchantIdChanged,
                onActivationClicked = onActivationClicked
            )
        }

        Box(
            modifier = Modifier
                .constrainAs(footerRef) {
                    linkTo(start = parent.start, end = parent.end)
                    // The footer is pinned to the parent's bottom with wrapContent height, so its
                    // measured height sets where the content area ends.
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                },
        ) {
            FooterContent(
                provider = provider,
                onLaterClicked = onLaterClicked,
                onRegistrationClicked = onRegistrationClicked
            )
        }
    }
}

@Composable
private fun DataContent(
    provider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: CloudAccountState,
    onMerchantIdChanged: (String) -> Unit,
    onActivationClicked: () -> Unit
) {
    AppCard {
        AppCardBox {
            // The arguments are positional and must match the parameter order of
            // OutlinedEditValueButtonWithLabel. The merchant id title serves both as the field
            // label and as the hint sheet title.
            OutlinedEditValueButtonWithLabel(
                Modifier
                    .fillMaxWidth()
                    .padding(top = AppPadding.cardContentTop),
                bottomSheetState,
                coroutineScope,
                provider,
                provider.getString(R.string.title_cloud_account_merchant_id),
                // Shows the merchant id hint in the bottom sheet
                {
                    // Runs only when the lambda is invoked, not during composition, and shows the
                    // title and hint text in the bottom sheet using the passed scope.
                    showHintBottomBar(
                        bottomSheetState,
                        coroutineScope,
                        provider.getString(R.string.title_cloud_account_merchant_id),
                        provider.getString(R.string.hint_cloud_account_merchant_id)
                    )
                },
                provider.getString(R.string.hint_cloud_enter_merchant_id),
                screenState.merchantId.value,
                screenState.merchantId.error,
                provider.getString(R.string.hint_cloud_enter_merchant_id),
                screenState.merchantId.value,
                { onMerchantIdChanged(it) }
            )

            // Calls onActivationClicked directly, without checking screenState.merchantId.error
            // here.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 12.dp),
                contentModifier = Modifier.fillMaxWidth(),
                size = ButtonSize.USUAL,
                text = provider.getString(R.string.action_cloud_activate),
                style = primaryFilledButtonStyle(),
                onClick = onActivationClicked
            )
        }
    }
}

@Composable
private fun FooterContent(
    provider: ResourcesProvider,
    onLaterClicked: () -> Unit,
    onRegistrationClicked: () -> Unit
) {
    // Background comes before padding in the modifier chain, so the white fill also covers the
    // padded area around the buttons.
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content)
    ) {
        // Both footer buttons use weight 1f, so they split the row's width equally after the 8.dp
        // spacer is subtracted.
        AppButton(
            modifier = Modifier.weight(1f),
            size = ButtonSize.USUAL,
            text = provider.getString(R.string.action_later),
            onClick = onLaterClicked,
            style = negativeOutlinedButtonStyle()
        )
        Spacer(modifier = Modifier.size(8.dp))
        AppButton(
            modifier = Modifier.weight(1f),
            size = ButtonSize.USUAL,
            text = provider.getString(R.string.action_cloud_registration),
            onClick = onRegistrationClicked,
            style = positiveFilledButtonStyle()
        )
    }
}

// region Preview
@Preview(
    showBackground = true,
    showSystemUi = true
)
@Composable
private fun CloudAccountActivationPreview() {
    // Renders the shared CloudAccountScreenPreview with isHasCloudAccount set to true, so this
    // preview depends on how that function picks its content from the flag.
    CloudAccountScreenPreview(isHasCloudAccount = true)
}
// endregion
