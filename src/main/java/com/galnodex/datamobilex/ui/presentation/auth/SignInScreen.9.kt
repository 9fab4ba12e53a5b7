package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources

// Footer of the sign-in screen: a constraint layout holding the license, app update and settings buttons.
@Composable
private fun FooterContent(
    modifier: Modifier,
    isAppUpdateEnabled: Boolean,
    isSettingsEnabled: Boolean,
    hasAppUpdate: Boolean,
    onSettingsClicked: () -> Unit,
    onLicenseClicked: () -> Unit,
    onInstallUpdateClicked: () -> Unit,
) {
    val resources = LocalResources.current

    ConstraintLayout(
        modifier = modifier,
    ) {
        // All three references are created up front so the middle content can link to the settings
        // button before that button is declared.
        val (licenseButton, helpersContent, settingsButton) = createRefs()
        RoundButton(
            modifier = Modifier.constrainAs(licenseButton) {
                // Linking both top and bottom to the parent centres the button vertically.
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            iconRes = R.drawable.icon_login_license,
            onClick = onLicenseClicked,
        )

        // Animates whenever hasAppUpdate changes; both states render AppUpdateContent.
        AnimatedContent(
            modifier = Modifier.constrainAs(helpersContent) {
                // Linking to both buttons confines the middle content to the gap between them and
                // centres it horizontally there.
                start.linkTo(licenseButton.end)
                end.linkTo(settingsButton.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            targetState = hasAppUpdate,
            contentAlignment = Alignment.Center,
            label = ""
        ) {
            AppUpdateContent(
                resources = resources,
                onInstallUpdateClicked = onInstallUpdateClicked,
                isAppUpdateEnabled = isAppUpdateEnabled
            )
        }

        RoundButton(
            modifier = Modifier.constrainAs(settingsButton) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            enabled = isSettingsEnabled,
            iconRes = R.drawable.icon_login_settings,
            onClick = onSettingsClicked,
        )
    }
}
