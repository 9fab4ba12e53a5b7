package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.FailureResultBottomSheetContent
import kotlinx.coroutines.launch

/**
 * Composable, responsible for rendering single [AppBottomSheetState.Content.FailureResultError]
 * content of [AppBottomSheetState].
 *
 * @property data Instance of [AppBottomSheetState.Content.FailureResultError] to be drawn.
 * @property state Instance of [AppBottomSheetState] - needed for winning control over bottom sheet,
 * in case we have close button action - we need firstly hide modal bottom sheet.
 */
internal class FailureResultTitleContent(
    private val data: AppBottomSheetState.Content.FailureResultError,
    private val state: AppBottomSheetState
) : @Composable () -> Unit {

    /**
     * Call override of composable for single [AppBottomSheetState.Content.FailureResultError] data.
     */
    @Composable
    override fun invoke() {
        TitleBottomSheetContent(
            title = data.title ?: data.failureResult.title
            ?: LocalResources.current.getString(R.string.error_something_wrong)
        ) {
            with(data) {
                // The callback is copied into a local so the null check and the call below act on
                // the same value.
                val action = onCloseClicked
                // Hide the sheet first, then run the close action
                val onClose: (() -> Unit)? = if (action != null) {
                    {
                        // Launching in the sheet's own scope keeps the order fixed: action runs
                        // only after hideBottom returns, and never before the sheet is hidden.
                        state.coroutineScope.launch {
                            state.hideBottom()
                            action()
                        }
                    }
                } else {
                    // With no close action, null is passed so the content is given no close
                    // handler.
                    null
                }
                FailureResultBottomSheetContent(failureResult, onClose)
            }
        }
    }
}
