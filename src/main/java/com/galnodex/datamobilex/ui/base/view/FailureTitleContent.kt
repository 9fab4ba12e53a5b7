package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources

/**
 * Composable, responsible for rendering single [AppBottomSheetState.Content.FailureError] content
 * of
 * [AppBottomSheetState].
 *
 * @property data Instance of [AppBottomSheetState.Content.FailureError] to be drawn.
 */
internal class FailureTitleContent(private val data: AppBottomSheetState.Content.FailureError) :
    @Composable () -> Unit {

    /**
     * Call override of composable for single [AppBottomSheetState.Content.FailureError] data.
     */
    @Composable
    override fun invoke() {
        // This follows the same title fallback as the exception case. failure.exception may be
        // null, in which case its message is skipped.
        TitleBottomSheetContent(
            title = data.title
                ?: data.failure.exception?.message
                ?: LocalResources.current.getString(R.string.error_something_wrong)
        ) {
            // With no exception on the failure, the hint is an empty string rather than a trace.
            HintSmallText(data.failure.exception?.stackTraceToString() ?: "")
        }
    }
}
