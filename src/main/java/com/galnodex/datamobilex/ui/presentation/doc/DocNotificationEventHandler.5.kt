package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenComponent
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maps each unload-document notification event to a progress indicator, snackbar, error or bottom
 * sheet, using the given notification bus, bottom sheet state and navigator.
 */
internal object DocNotificationEventHandler {

    /**
     * Dispatches one unload event. Warnings are delegated to handleUnloadDocWarning, and every
     * other case updates the progress or error display directly.
     */
    private suspend fun handleUnloadDocEvent(
        event: DocScreenState.NotificationEvent.UnloadDoc,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        failureHandler: FailureHandler,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        docScreenComponent: DocScreenComponent,
        navigator: DocNavigator,
        primaryFilledButtonStyle: ButtonStyle,
        onCancelUnloadDoc: () -> Unit,
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.UnloadDoc.InProcess -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Completed -> {
                // Completion only removes the progress indicator. Any success message comes from
                // SuccessfulUnloaded.
                notificationBus.hideProgress()
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Fail -> {
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.UnloadDoc.UnloadNotCompleted -> {
                // Hides the running progress before showing the snackbar so the two are not shown
                // together.
                notificationBus.hideProgress()
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_unload),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.CheckingChangedData -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_data_loading_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.CountingPositions -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_unload_doc_calculating_pages_message),
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Bpo -> {
                // Most BPO states only swap the progress title. Only Error ends the progress and
                // reports a failure.
                when (event) {
                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.ClientAccepted ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_data_unloading),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.DataProcessing ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_data_processing),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.Error ->
                        run {
                            // Hides the progress before reporting a BPO error. The event message
                            // becomes the snackbar description under a generic title.
                            notificationBus.hideProgress()
                            notificationBus.showError(
                                FailureResult(
                                    title = resourcesProvider.getString(R.string.error_something_wrong),
                                    description = event.message,
                                    displayType = DisplayType.SNACKBAR,
                                )
                            )
                        }

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.WaitingForConnection ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.state_bpo_wait_load_1c),
                            )
                        )

                    is DocScreenState.NotificationEvent.UnloadDoc.Bpo.LoadedDataIsEmpty ->
                        notificationBus.showProgress(
                            ProgressParams(
                                title = resourcesProvider.getString(R.string.notification_load_data_is_empty),
                            )
                        )
                }
            }

            is DocScreenState.NotificationEvent.UnloadDoc.PartialUnloading -> {
                // Converting progress to Float first forces floating-point division, so progress
                // 30 of max 120 gives 0.25 rather than 0. The result is a fraction, not a 0–100
                // value. If max is 0, float division yields NaN or Infinity instead of throwing.
                val percentage: Float = event.progress.toFloat() / event.max
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                        progressPercentage = percentage
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.SimpleUnloading -> {
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_doc_unload_title)
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.SuccessfulUnloaded -> {
                // Progress is always hidden on success. A success snackbar follows only for child
                // documents, with the document number in its text.
                notificationBus.hideProgress()
                if (event.isChildDoc) {
                    notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(
                            title = resourcesProvider.getString(R.string.notification_doc_unload_success),
                            description = resourcesProvider.getString(
                                R.string.notification_doc_unload_success_with_data,
                                event.doc.number
                            )
                        )
                    )
                }
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning -> {
                handleUnloadDocWarning(
                    event = event,
                    resourcesProvider = resourcesProvider,
                    notificationBus = notificationBus,
                    failureHandler = failureHandler,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    docScreenComponent = docScreenComponent,
                    navigator = navigator,
                    primaryFilledButtonStyle = primaryFilledButtonStyle,
                )
            }
        }
    }

    /**
     * Handles warnings raised during unloading. Some only show a message, while License and
     * PackNotFilled open bottom sheets with a follow-up action.
     */
    private suspend fun handleUnloadDocWarning(
        event: DocScreenState.NotificationEvent.UnloadDoc.Warning,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        failureHandler: FailureHandler,
        bottomSheetState: AppBottomSheetState,
        coroutineScope: CoroutineScope,
        docScreenComponent: DocScreenComponent,
        navigator: DocNavigator,
        primaryFilledButtonStyle: ButtonStyle,
    ) {
        when (event) {

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.BpoStopped -> {
                // Description is explicitly null, so only the manual-cancel title is shown.
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.state_bpo_unload_canceled_manually),
                        description = null,
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.BpoTimeout -> {
                notificationBus.showError(
                    FailureResult(
                        resourcesProvider.getString(R.string.state_bpo_timeout_expired),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.License -> {
                // The raw failure is converted first so the license sheet can reuse its title and
                // description.
                val failureResult = failureHandler.convertToFailureResult(event.failure)
                // Committing the license warning restarts the whole unload through the screen
                // component, not just the failed step.
                showLicenseWarning(
                    title = failureResult.title,
                    description = failureResult.description,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    onCommitClick = { docScreenComponent.unloadDoc() },
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.DocIncorrect -> {
                // Copies the event's operation types into a plain list. Duplicates do not change
                // which branch matches.
                val operations = buildList {
                    addAll(event.operationTypes)
                }

                // An empty operation list falls through to the else branch and shows the same
                // general text as the SELECT plus INSERT case.
                val description =
                    when {
                        // Order matters. The combined SELECT plus INSERT case must come before the
                        // single checks, or the SELECT branch would catch it and show the narrower
                        // text.
                        operations.containsAll(
                            listOf(
                                OperationTypeCheck.SELECT,
                                OperationTypeCheck.INSERT,
                            )
                        ) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_title
                            )

                        operations.contains(OperationTypeCheck.SELECT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_select_title
                            )

                        operations.contains(OperationTypeCheck.INSERT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_insert_title
                            )

                        // Reached only when neither SELECT nor INSERT is present, even if
                        // INSERT_BY_SELECT appears alongside them.
                        operations.contains(OperationTypeCheck.INSERT_BY_SELECT) ->
                            resourcesProvider.getString(
                                R.string.dialog_doc_was_complete_incorrect_insert_by_select_title
                            )

                        else -> resourcesProvider.getString(
                            R.string.dialog_doc_was_complete_incorrect_title
                        )
                    }

                // Shown as a bottom sheet rather than a snackbar, unlike the other unload errors
                // here.
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(
                            R.string.dialog_question_doc_was_complete_incorrect_title
                        ),
                        description = description,
                        displayType = DisplayType.BOTTOM_SHEET,
                    ),
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.DocFormsNotFilled -> {
                notificationBus.showError(
                    FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_forms_not_completed),
                        displayType = DisplayType.SNACKBAR,
                    )
                )
            }

            is DocScreenState.NotificationEvent.UnloadDoc.Warning.PackNotFilled -> {
                // A blocking prompt with a single positive action. It offers no way to continue
                // unloading without entering a pack.
                bottomSheetState.show(
                    content = AppBottomSheetState.Content.Commit(
                        title = resourcesProvider.getString(R.string.dialog_require_enter_pack_title),
                        description = resourcesProvider.getString(R.string.dialog_require_enter_pack_message),
                        isVertical = true,
                        positive = resourcesProvider.getString(R.string.dialog_require_enter_pack_action_positive) to {
                            // Close the sheet and go to pack entry
                            coroutineScope.launch {
                                // Runs inside the launched coroutine before navigation, so the
                                // sheet is dismissed before the pack screen is opened.
                                bottomSheetState.hide()
                                navigator.navigateToPack()
                            }
                            // The lambda ends with Unit because launch returns a Job. Without it
                            // the lambda's type would be () -> Job instead of the expected () ->
                            // Unit.
                            Unit
                        },
                        positiveButtonStyle = primaryFilledButtonStyle,
                    )
                )
            }
        }
    }

}
