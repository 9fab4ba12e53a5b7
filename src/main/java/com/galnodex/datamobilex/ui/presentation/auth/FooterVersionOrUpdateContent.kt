/*
 * Renders a footer slot that shows either an install-update chip or an installed-version label.
 * The constructor fixes the strings provider, the install callback and whether the chip accepts
 * clicks. Each composition picks the branch from its isUpdateAvailable argument, so a change in
 * that value switches the content on recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.textVersionName
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.SmallText
import com.galnodex.datamobilex.ui.base.view.lightChipStyle

internal class FooterVersionOrUpdateContent(
    private val resourcesProvider: ResourcesProvider,
    private val onInstallUpdateClicked: () -> Unit,
    private val isAppUpdateEnabled: Boolean
) {
    // Shows the install-update chip when an update is available, otherwise the app version.
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, isUpdateAvailable: Boolean) {
        if (isUpdateAvailable) {
            // The chip is drawn whenever an update is available. isAppUpdateEnabled only goes to
            // its isClickable flag and does not decide whether the chip is shown.
            Chip(
                style = lightChipStyle().copy(MaterialTheme.typography.h5),
                text = resourcesProvider.getString(R.string.action_app_update_install),
                leadingIconId = R.drawable.icon_refresh,
                onClick = onInstallUpdateClicked,
                isClickable = isAppUpdateEnabled
            )
        } else {
            // Shown whenever no update is available. The version passed into the format string is
            // the installed package's version name.
            val context = LocalContext.current
            // orEmpty keeps a missing version name from reaching the format string as null.
            SmallText(
                text = resourcesProvider.getString(
                    R.string.app_version_with_data,
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
                ),
                color = MaterialTheme.colors.textVersionName
            )
        }
    }
}
