package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources

/**
 * Composable, responsible for rendering single [AppBottomSheetState.Content.ExceptionError] content
 * of [AppBottomSheetState].
 *
 * @property data Instance of [AppBottomSheetState.Content.ExceptionError] to be drawn.
 */
internal class ExceptionTitleContent(private val data: AppBottomSheetState.Content.ExceptionError) :
    @Composable () -> Unit {

    /**
     * Call override of composable for single [AppBottomSheetState.Content.ExceptionError] data.
     */
    @Composable
    override fun invoke() {
        // The title falls back in order: the explicit title, then the exception message, then the
        // generic error string.
        TitleBottomSheetContent(
            title = data.title
                ?: data.exception.message
                ?: LocalResources.current.getString(R.string.error_something_wrong)
        ) {
            // The body always shows the full stack trace, because exception is non-null here.
            HintSmallText(data.exception.stackTraceToString())
        }
    }
}
