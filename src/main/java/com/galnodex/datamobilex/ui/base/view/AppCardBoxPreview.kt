/*
 * Shows the button column preview inside an AppCardBox by passing ButtonsColumnPreview as the box
 * content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

val AppCardBoxPreview:  @Composable () -> Unit = {
    AppCardBox(content = ButtonsColumnPreview)
}
