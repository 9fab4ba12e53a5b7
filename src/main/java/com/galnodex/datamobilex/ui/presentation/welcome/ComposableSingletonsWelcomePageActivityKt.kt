package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.Composable

/**
 * Holds the content lambda that shows the welcome screen with its default arguments.
 */
object ComposableSingletonsWelcomePageActivityKt {
  @JvmField
  val lambda1: @Composable () -> Unit = @Composable {
    WelcomeScreen()
  }
}
