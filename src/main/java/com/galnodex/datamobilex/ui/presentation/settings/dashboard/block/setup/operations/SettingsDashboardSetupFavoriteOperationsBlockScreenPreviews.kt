/*
 * Compose preview wiring for the favorite-operations block setup screen: one lambda draws the
 * screen from getPreviewViewModel() and getPreviewScreenState(), and the other wraps that lambda
 * in AppScaffold for a PreviewHelperData receiver.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal object SettingsDashboardSetupFavoriteOperationsBlockScreenPreviews {
  @JvmField
  val favoriteOperationsBlockScreen: @Composable () -> Unit = @Composable {
    SettingsDashboardSetupFavoriteOperationsBlockScreen(getPreviewViewModel(), getPreviewScreenState())
  }

  @JvmField
  val favoriteOperationsBlockScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold { favoriteOperationsBlockScreen() }
  }
}
