/*
 * Turns a stream of nullable FailureResult values into on-screen feedback. Each emitted value is
 * handled in its own coroutine on the given scope, so emit returns without waiting for the UI
 * call. The result's displayType picks the bottom sheet; otherwise errorLevel picks an error or
 * warning snackbar sent through notificationManager, and levels other than CRITICAL and MINOR show
 * nothing. Snackbars for results with a non-blank description get an action that asks for the same
 * failure again as a bottom sheet.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.ErrorLevel
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.SnackbarParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class AppScaffoldFailureCollector(
    private val coroutineScope: CoroutineScope,
    private val contentBottomSheetState: AppBottomSheetState,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<FailureResult?> {
    override suspend fun emit(value: FailureResult?) {
        // Launching here instead of calling directly means emit does not hold up the upstream flow
        // while show or showSnackbar run; a null value still launches a coroutine, which then does
        // nothing.
        coroutineScope.launch {
            value?.let {
                when (it.displayType) {
                    // The bottom sheet branch never looks at errorLevel, so even levels that the
                    // snackbar branch drops are shown here.
                    DisplayType.BOTTOM_SHEET -> {
                        contentBottomSheetState.show(
                            content = AppBottomSheetState.Content.FailureResultError(
                                failureResult = it,
                                onCloseClicked = {
                                    coroutineScope.launch {
                                        contentBottomSheetState.hide()
                                    }
                                }
                            )
                        )
                    }

                    else -> when (it.errorLevel) {
                        ErrorLevel.CRITICAL -> {
                            // A null title falls back to the generic error string, but an empty or
                            // blank title is passed through unchanged.
                            SnackbarParams
                                .byError(
                                    message = it.title
                                        ?: resourcesProvider.getString(R.string.error_something_wrong),
                                    description = it.description,
                                    action = if (!it.description.isNullOrBlank()) {
                                        {
                                            // The action exists only when there is a description
                                            // to show, and it sends a copy of the same failure
                                            // with only displayType changed to BOTTOM_SHEET.
                                            coroutineScope.launch {
                                                notificationManager.showError(
                                                    it.copy(displayType = DisplayType.BOTTOM_SHEET)
                                                )
                                            }
                                        }
                                    } else null
                                ).run {
                                    notificationManager.showSnackbar(this)
                                }
                        }

                        // Same steps as the CRITICAL branch, built with byWarning instead of
                        // byError.
                        ErrorLevel.MINOR -> {
                            SnackbarParams
                                .byWarning(
                                    message = it.title
                                        ?: resourcesProvider.getString(R.string.error_something_wrong),
                                    description = it.description,
                                    action = if (!it.description.isNullOrBlank()) {
                                        {
                                            coroutineScope.launch {
                                                notificationManager.showError(
                                                    it.copy(displayType = DisplayType.BOTTOM_SHEET)
                                                )
                                            }
                                        }
                                    } else null
                                ).run {
                                    notificationManager.showSnackbar(this)
                                }
                        }

                        else -> {} // ignore other cases
                    }
                }
            }
        }
    }
}
