/*
 * Shows a FailureResult as an error placeholder inside a column, titled by failure.title or by a
 * generic string when that title is null.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.widgets.WidgetErrorPlaceholder

class ErrorContentPlaceholder(
    private val failure: FailureResult,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {

    @Composable
    operator fun ColumnScope.invoke() = WidgetErrorPlaceholder(
        text = failure.title ?: resourcesProvider.getString(R.string.error_something_wrong),
        onHintClicked = {
            if (failure.description?.isNotEmpty() == true) coroutineScope.launch {
                bottomSheetState.show(
                    AppBottomSheetState.Content.FailureResultError(
                        failureResult = failure,
                        onCloseClicked = {
                            coroutineScope.launch { bottomSheetState.hide() }
                        }
                    )
                )
            }
        }
    )
}
