/*
 * Holds a shared composable drawing an action button that ignores clicks.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal object ActionButtonSingletons {
  val actionButton: @Composable () -> Unit = @Composable {
    ActionButton(text = "action button", onClick = { })
  }
}
