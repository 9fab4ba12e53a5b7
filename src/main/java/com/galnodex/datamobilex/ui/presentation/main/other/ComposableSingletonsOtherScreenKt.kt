/*
 * Keeps composable lambdas as fields of a single object, so each lambda is created once and then
 * reused. Two of them draw the logout icon in the theme's error color: a bare padded Image, and a
 * ButtonIcon on a separate background. The preview lambdas are chained: otherScreenPreviewContent
 * puts dataContentPreview inside AppScaffold. dataContentPreview then renders DataContent with
 * fixed sample data, a stub view model and an OtherScreenComponent built from the current
 * composition locals.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.ButtonIcon

object ComposableSingletonsOtherScreenKt {
    /** Иконка выхода из аккаунта (иконка logout). */
    internal val logoutIcon: @Composable () -> Unit = {
        Image(
            modifier = Modifier.padding(8.dp),
            painter = painterResource(id = R.drawable.icon_logout),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.error),
            contentDescription = null
        )
    }

    /**
     * The same logout drawable as logoutIcon, but drawn through ButtonIcon with error-colored
     * content over the errorSecondaryVariant background instead of a plain tinted Image.
     */
    internal val logoutButtonIcon: @Composable () -> Unit = {
        ButtonIcon(
            iconId = R.drawable.icon_logout,
            contentColor = MaterialTheme.colors.error,
            iconBackground = MaterialTheme.colors.errorSecondaryVariant
        )
    }

    /**
     * The scope and scroll state are remembered, so they survive recomposition of the preview. All
     * three visibility flags are true and the user name is a long fixed string.
     */
    internal val dataContentPreview: @Composable () -> Unit = {
        val scope = rememberCoroutineScope()
        val mockVM = object : OtherViewModel() {
            // Each override has an empty body, so taps in the preview start no loading, unloading,
            // file export, logout or clipboard copy.
            override fun initialize() {}
            override fun loadDeviceSystemInfo() {}
            override fun unloadSystemData() {}
            override fun unloadDeviceSystemInfoIntoFile() {}
            override fun logout() {}
            override fun copyDeviceIdToClipboard() {}
        }
        DataContent(
            scope = scope,
            userName = "Иван Сергеевич Смирнов-Кузнецов-Соколов",
            allowLoadData = true,
            settingsVisible = true,
            licenseSettingsVisible = true,
            onUnloadSystemDataClick = {},
            model = mockVM,
            component = OtherScreenComponent(LocalContext.current, LocalSoundManager.current),
            scrollState = rememberScrollState()
        )
    }

    /**
     * Wraps the dataContentPreview content in AppScaffold. The PreviewHelperData receiver is not read.
     */
    internal val otherScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            // Called inside AppScaffold's content lambda, so the preview shows the screen within
            // the app scaffold.
            dataContentPreview()
        }
    }
}
