/*
 * Renders an AppSnackbar at full width with 4.dp padding on each side, passing the params and
 * action callback through unchanged.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.ui.base.SnackbarParams

internal class BottomSnackbarContent(
    private val params: SnackbarParams,
    private val onActionClicked: () -> Unit
) {
    @Composable
    operator fun RowScope.invoke() {
        AppSnackbar(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            params = params,
            onActionClicked = onActionClicked
        )
    }
}
