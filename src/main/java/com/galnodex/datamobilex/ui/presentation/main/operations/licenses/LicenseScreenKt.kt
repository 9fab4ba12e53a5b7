package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

// Sets up the license screen toolbar and builds the row of license actions shown in it.

private fun setupToolbar(
    toolbarState: AppToolbarState,
    scrollState: ScrollState,
    screenState: LicenseScreenState,
    resourcesProvider: ResourcesProvider,
    onSelectLicenseWorkModeClick: () -> Unit,
    onActivateCertificateClick: () -> Unit,
) {
    toolbarState.apply {
        title = resourcesProvider.getString(R.string.title_toolbar_license)
        // The parameter shadows the toolbar's own property, so `this.` is needed for the
        // assignment to reach the toolbar rather than the parameter.
        this.scrollState = scrollState
        // The actions go to the toolbar as a lambda because setupToolbar is not composable and
        // cannot call ToolbarActionsContent directly.
        withAdditional {
            ToolbarActionsContent(
                provider = resourcesProvider,
                state = screenState,
                onSelectLicenseWorkModeClick = onSelectLicenseWorkModeClick,
                onActivateCertificateClick = onActivateCertificateClick
            )
        }
    }
}

// The certificate activation button is only shown in license mode with a merchant set.
@Composable
private fun ToolbarActionsContent(
    provider: ResourcesProvider,
    state: LicenseScreenState,
    onSelectLicenseWorkModeClick: () -> Unit,
    onActivateCertificateClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f gives this box all the width left in the row. That pushes the certificate
            // button to the end, or fills the whole row when that button is absent.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                AppButton(
                    text = state.licenseWorkMode?.stringValue(provider),
                    enabled = true,
                    style = outlinedButtonStyle(ButtonSize.SMALL),
                    trailingIconRes = R.drawable.icon_list_indicator,
                    onClick = onSelectLicenseWorkModeClick
                )
            }

            if (state.licenseWorkMode == LicenseWorkMode.License
                && !state.merchantId.isNullOrBlank()
            ) {
                // The start padding keeps a 4 dp gap from the mode button.
                Box(
                    modifier = Modifier.padding(start = 4.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    AppButton(
                        text = LocalResources.current.getString(R.string.action_cloud_activate_certificate),
                        enabled = true,
                        style = outlinedButtonStyle(ButtonSize.SMALL),
                        leadingIconRes = R.drawable.icon_login_license,
                        onClick = onActivateCertificateClick
                    )
                }
            }
        }
    }
}
