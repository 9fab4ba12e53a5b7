/*
 * Provides the app's Material theme plus a preview harness for composables. AppThemePreview gets a
 * PreviewHelperData bundle, sets its UI state's mode, and exposes the bundle's objects through
 * composition locals along with freshly created doc, sheet, toolbar and screen states. It then
 * renders the content inside AppTheme, wrapped in an optional debug strip. The strip reads
 * LocalUiState, so it only works under that provider. The UI mode comes from an explicit argument
 * or from the preview's exact screen size.
 */
package com.galnodex.datamobilex.theme

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.DocEventBusImpl
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.rememberDocBottomBarState

/**
 * Wraps content in MaterialTheme with the light palette and the app's typography and shapes;
 * isDarkTheme is accepted but only passed along by the preview.
 */
@Composable
fun AppTheme(isDarkTheme: Boolean = false, content: @Composable () -> Unit) {
    // Only the light palette is used, regardless of isDarkTheme
    val colors = getLightColors()
    val typography = AppTypography
    val shapes = AppShapes

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = shapes,
        content = content
    )
}

/**
 * The content lambda receives the same PreviewHelperData that backs the locals, so a preview can
 * work with those objects directly.
 */
@Composable
fun AppThemePreview(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    uiMode: UiMode? = null,
    withPreviewDebugFrame: Boolean = false,
    content: @Composable (PreviewHelper.PreviewHelperData) -> Unit
) {
    val configuration = LocalConfiguration.current
    val data = PreviewHelper.getData()
    // An explicit uiMode wins over size detection; the update runs on every composition of this
    // function.
    data.uiState.updateMode(uiMode ?: detectPreviewUiMode(configuration))
    // The remember-based states are created in this composition, so each preview gets its own
    // bottom sheet, toolbar, screen and doc bottom bar state.
    CompositionLocalProvider(
        LocalHotkeyEventBus provides data.hotkeyEventBus,
        LocalNavigator provides data.navigator,
        LocalResources provides data.resourcesProvider,
        LocalActivityEventBus provides data.activityEventBus,
        LocalKeyEventBus provides data.keyEventBus,
        LocalAppBackPressedManager provides data.appBackPressedManager,
        LocalNotificationBus provides data.notificationBus,
        LocalSettingsManager provides data.settingsManager,
        LocalFailureHandler provides data.failureHandler,
        LocalActivity provides data.activity,
        LocalHardwareManager provides data.hardwareManager,
        LocalSoundManager provides data.soundManager,
        LocalDeviceProvider provides data.deviceProvider,
        LocalLicenseProvider provides data.licenseProvider,
        LocalDocInfo provides DocInfo(data.licenseProvider),
        LocalDoc provides Doc(),
        LocalDocEvents provides DocEventBusImpl(),
        LocalDocBottomBar provides rememberDocBottomBarState(true),
        LocalDocHandler provides PreviewHelper.getDocHandler(),
        LocalDocNavigator provides PreviewHelper.getDocNavigator(),
        LocalBottomSheetState provides rememberAppBottomSheetState(rememberCoroutineScope()),
        LocalInnerBottomSheetState provides rememberInnerBottomSheetState(),
        LocalToolbarState provides rememberAppToolbarState(),
        LocalScreenState provides rememberAppScreenState(),
        LocalDocsLoader provides data.docsLoader,
        LocalDocNetworkConnectionManager provides data.docNetworkConnectionManager,
        LocalDocCameraState provides data.docCameraState,
        LocalHotkeyEventBus provides data.hotkeyEventBus,
        LocalAppInstallSourceDetector provides data.installSourceDetector,
        LocalMainBottomBarState provides data.mainBottomBarState,
        LocalHotkeyActionHandler provides data.hotkeyActionHandler,
        LocalHintManager provides data.hintDialogManager,
        LocalUiState provides data.uiState,
    ) {
        // The debug strip sits outside AppTheme, so its Text uses MaterialTheme's defaults rather
        // than the app typography.
        PreviewDebugFrame(
            isVisible = withPreviewDebugFrame,
            content = {
                AppTheme(isDarkTheme) {
                    content(data)
                }
            }
        )
    }
}

@Composable
private fun PreviewDebugFrame(
    isVisible: Boolean,
    content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current
    // Requires LocalUiState from an enclosing provider; here that is the one set up in
    // AppThemePreview.
    val uiState = LocalUiState.current

    Column {
        if (isVisible) {
            Row(
                modifier = Modifier
                    .background(Color.Gray)
                    .fillMaxWidth()
                    .padding(2.dp)
            ) {
                val texts = listOf(
                    "ui_mode = ${uiState.mode.name}",
                    "height = ${configuration.screenHeightDp}",
                    "width = ${configuration.screenWidthDp}"
                )
                texts.forEach {
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }
        // The 20dp spacer is added even when the strip is hidden, so content is always offset by
        // the same amount.
        Spacer(modifier = Modifier.height(20.dp))
        content()
    }
}

/**
 * Only exact dp sizes match. For example, width 800 by height 400 gives PHONE_LANDSCAPE, while 801
 * by 400 falls through to PHONE_PORTRAIT.
 */
private fun detectPreviewUiMode(configuration: Configuration): UiMode = when {
    configuration.screenHeightDp == 400 && configuration.screenWidthDp == 800 -> UiMode.PHONE_LANDSCAPE
    configuration.screenHeightDp == 800 && configuration.screenWidthDp == 1280 -> UiMode.TABLET_LANDSCAPE
    // Width 800 appears in two cases, so height alone separates them: 1280 gives TABLET_PORTRAIT
    // and 400 gives PHONE_LANDSCAPE.
    configuration.screenHeightDp == 1280 && configuration.screenWidthDp == 800 -> UiMode.TABLET_PORTRAIT
    else -> UiMode.PHONE_PORTRAIT
}
