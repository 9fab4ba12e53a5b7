/*
 * Shows an error placeholder for a failure. Clicking the hint can open a bottom sheet with the
 * failure's details. Opening and closing the sheet are each launched as coroutines in the given
 * scope, and both act on the same bottomSheetState.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.widgets.WidgetErrorPlaceholder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ErrorContentPlaceholder(
    private val failure: FailureResult,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    @Composable
    fun ColumnScope.invoke() {
        WidgetErrorPlaceholder(
            text = failure.title ?: resourcesProvider.getString(R.string.error_something_wrong),
            onHintClicked = {
                if (failure.description?.isNotEmpty() == true) coroutineScope.launch {
                    bottomSheetState.show(
                        AppBottomSheetState.Content.FailureResultError(
                            failureResult = failure,
                            onCloseClicked = {
                                coroutineScope.launch {
                                    bottomSheetState.hide()
                                }
                            },
                        )
                    )
                }
            },
        )
    }
}
