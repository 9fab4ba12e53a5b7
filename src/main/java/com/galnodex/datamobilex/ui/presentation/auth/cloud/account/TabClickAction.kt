/*
 * Binds a tab index into a no-argument click handler for onTabClicked.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

private fun TabClickAction(
    onTabClicked: (Int) -> Unit,
    index: Int
): () -> Unit = {
    onTabClicked(index)
}
