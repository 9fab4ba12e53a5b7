/*
 * Holds the welcome screen content as one reusable composable lambda.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.Composable

object WelcomePageActivityComposables {
  @JvmField
  val welcomeScreenContent: @Composable () -> Unit = @Composable {
    WelcomeScreen()
  }
}
