/*
 * Composable placeholder screen that only renders the fixed text CheckMarkScreen.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkMark

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun CheckMarkScreen() {
    Text("CheckMarkScreen")
}
