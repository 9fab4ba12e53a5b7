/*
 * Holds preview bodies that draw WelcomeScreen with a preview view model and newly remembered
 * screen state, each fixed to one page index and run with a PreviewHelperData receiver.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

object ComposableSingletonsWelcomeScreenKt {
  /**
   * Shows the first page, index 0.
   */
  internal val lambda1: @Composable PreviewHelperData.() -> Unit = @Composable {
    WelcomeScreen(
      viewModel = getWelcomePreviewViewModel(),
      state = rememberWelcomeScreenState(),
      page = 0
    )
  }

  internal val lambda2: @Composable PreviewHelperData.() -> Unit = @Composable {
    WelcomeScreen(
      viewModel = getWelcomePreviewViewModel(),
      state = rememberWelcomeScreenState(),
      page = 1
    )
  }

  internal val lambda3: @Composable PreviewHelperData.() -> Unit = @Composable {
    WelcomeScreen(
      viewModel = getWelcomePreviewViewModel(),
      state = rememberWelcomeScreenState(),
      page = 1
    )
  }
}
