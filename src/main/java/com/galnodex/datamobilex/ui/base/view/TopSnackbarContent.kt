/*
 * Renders an AppTopSnackbar at full width and turns the status bar height back into dp for its top
 * content padding, so 24f becomes 24.dp of top padding.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.ui.base.SnackbarParams

internal class TopSnackbarContent(
    private val statusBarsHeight: Float,
    private val snackbarParams: SnackbarParams,
    private val onActionClicked: () -> Unit
) {
    @Composable
    operator fun invoke() {
        AppTopSnackbar(
            modifier = Modifier
                .fillMaxWidth(),
            params = snackbarParams,
            onActionClicked = onActionClicked,
            contentPadding = PaddingValues(
                top = statusBarsHeight.dp
            )
        )
    }
}
