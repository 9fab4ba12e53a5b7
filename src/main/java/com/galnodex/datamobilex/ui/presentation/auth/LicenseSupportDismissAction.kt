/*
 * A function object that, when invoked, always calls onCommit with false, whatever the callback
 * is.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class LicenseSupportDismissAction(
  private val onCommit: (Boolean) -> Unit
) : () -> Unit {
  override fun invoke() {
    onCommit(false)
  }
}
