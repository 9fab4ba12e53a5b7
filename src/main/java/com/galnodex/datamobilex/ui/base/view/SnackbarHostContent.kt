package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHostState

/**
 * Composable function for displaying a snackbar host content within a BoxScope.
 *
 * @property topSnackbarHostState The state of the top snackbar host.
 * @property statusBarsHeight    The height of the status bars.
 * @property snackbarParams      The parameters for the snackbar.
 */
@Suppress("KotlinConstructor")
internal class SnackbarHostContent(
    private val topSnackbarHostState: TopSnackbarHostState,
    private val statusBarsHeight: State<Float>,
    private val snackbarParams: MutableState<SnackbarParams>,
) {
    /**
     * Invokes the composable function to display the snackbar host content.
     */
    @Composable
    operator fun invoke() =
        TopSnackbarHost(
            state = topSnackbarHostState,
            statusBarsHeight = statusBarsHeight.value.dp,
            snackbarParams = snackbarParams.value
        )
}
