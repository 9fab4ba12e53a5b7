/*
 * Renders an error placeholder for a FailureResult, and tapping its hint can open a bottom sheet
 * with the failure details. The title falls back to a generic string resource when failure.title
 * is null. Showing and hiding the sheet both run in coroutines launched in the supplied scope, and
 * the sheet's close callback reuses that same scope and sheet state.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.widgets.WidgetErrorPlaceholder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ErrorContentSlot(
    private val failure: FailureResult,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        WidgetErrorPlaceholder(
            text = failure.title ?: resourcesProvider.getString(R.string.error_something_wrong),
            onHintClicked = {
                if (failure.description?.isNotEmpty() == true) coroutineScope.launch {
                    bottomSheetState.show(
                        content = AppBottomSheetState.Content.FailureResultError(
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
}
