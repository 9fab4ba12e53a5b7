/*
 * Holds composable lambdas as single shared values: two themed icon buttons and three preview
 * bodies for the license screen. Each preview lambda runs with PreviewHelperData as its receiver
 * and wraps its content in AppScaffold. The previews feed the real ScreenContent and
 * ToolbarActionsContent with preview state and no-op callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.ButtonIcon

// Shared composable lambdas of the license screen: icon buttons and previews.
object ComposableSingletonsLicenseScreen {
  /**
   * Logout icon, coloured from the theme's error palette.
   */
  internal val lambda_1: @Composable () -> Unit = {
    ButtonIcon(R.drawable.icon_logout, MaterialTheme.colors.error,
        MaterialTheme.colors.errorSecondaryVariant)
  }

  internal val lambda_2: @Composable () -> Unit = {
    ButtonIcon(R.drawable.icon_photo, MaterialTheme.colors.elementPrimaryVariant,
        MaterialTheme.colors.secondary)
  }

  /**
   * Full-screen preview; activity, settingsManager, bottomSheetState and resourcesProvider come
   * from the PreviewHelperData receiver.
   */
  internal val lambda_3: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
      // Remembered, so the same scope survives recomposition and is cancelled when this content
      // leaves composition.
      val coroutineScope = rememberCoroutineScope()
      // The trailing empty lambda turns the last callback into a no-op for the preview.
      ScreenContent(
          activity = activity,
          settingsManager = settingsManager,
          screenState = getPreviewScreenState(),
          appBottomSheetState = bottomSheetState,
          scrollState = rememberScrollState(),
          resourcesProvider = resourcesProvider,
          scope = coroutineScope,
          viewModel = getPreviewViewModel(),
      ) {}
    }
  }

  internal val lambda_4: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
      // Toolbar preview with the default preview state; both click handlers do nothing.
      ToolbarActionsContent(provider = resourcesProvider, state = getPreviewScreenState(),
          onSelectLicenseWorkModeClick = {}, onActivateCertificateClick = {})
    }
  }

  internal val lambda_5: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
      // Same toolbar, but the state is built for LicenseWorkMode.Demo.
      ToolbarActionsContent(provider = resourcesProvider, state =
          getPreviewScreenState(LicenseWorkMode.Demo), onSelectLicenseWorkModeClick = {}, onActivateCertificateClick = {})
    }
  }
}
