package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun setupBottomBarState(
    screenState: DocEnterAdditionalFormScreenState,
    docBottomBarState: DocBottomBarState,
    appBottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterAdditionalFormViewModel,
) {
    docBottomBarState.apply {
        // Toolbar actions are hidden while the form supplies the bar's top content.
        setToolbarActionsVisible(false)
        setVisible(true)
        applyTopContent {
            BottomBarContent(
                screenState,
                appBottomSheetState,
                coroutineScope,
                viewModel
            )
        }
    }
}

private fun getFormTitle(
    screenState: DocEnterAdditionalFormScreenState,
    resourcesProvider: ResourcesProvider,
): String =
    if (!screenState.docForm?.title.isNullOrEmpty())
        /**
         * The !! cannot fail, because the condition above has already checked that the title is
         * neither null nor empty.
         */
        resourcesProvider.getString(
            R.string.hint_additional_form_enter_attribute_with_data,
            screenState.docForm?.title!!
        )
    else
        resourcesProvider.getString(R.string.hint_additional_form_enter_attribute)

suspend fun handleViewModelEvent(
    screenState: DocEnterAdditionalFormScreenState,
    event: DocEnterAdditionalFormViewModel.Event,
    viewModel: DocEnterAdditionalFormViewModel,
    notificationBus: NotificationBus,
    appBottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    docNavigator: DocNavigator,
    docDetails: DocDetails,
    scanInfo: ScanInfo?,
    barcodeArgs: BarcodeArgs?
) {
    when (event) {
        is DocEnterAdditionalFormViewModel.Event.DocFormNotFound -> {
            // Progress is hidden before the error is shown, and the screen is then left because
            // there is no form to fill.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
            docNavigator.navigateBack()
        }

        is DocEnterAdditionalFormViewModel.Event.CommitStep -> {
            // CommitStep and SkipStep take the same path. Both report the same step result, and
            // both do nothing at all while scanInfo is null, so the screen stays open.
            scanInfo?.let { commitStep(docNavigator, docDetails, it, barcodeArgs) }
        }

        is DocEnterAdditionalFormViewModel.Event.SkipStep -> {
            scanInfo?.let { commitStep(docNavigator, docDetails, it, barcodeArgs) }
        }

        is DocEnterAdditionalFormViewModel.Event.TaskExceed -> {
            showTaskExceedBottomSheet(resourcesProvider, appBottomSheetState, coroutineScope)
        }

        is DocEnterAdditionalFormViewModel.Event.AskForTaskExceed -> {
            showTaskExceedBottomSheet(
                resourcesProvider, appBottomSheetState, coroutineScope
            ) {
                // Once the user confirms, the value that raised the question is sent to
                // commitValue again.
                viewModel.commitValue(event.enterValue)
            }
        }

        is DocEnterAdditionalFormViewModel.Event.CommitValueSuccess ->
            docNavigator.navigateToBase()

        is DocEnterAdditionalFormViewModel.Event.MoveToPreviousStep ->
            docNavigator.navigateBack()

        is DocEnterAdditionalFormViewModel.Event.MoveBack ->
            navigator.navigateUp()

        else -> screenState.handleScreenEvent(event) { notificationEvent ->
            handleNotificationEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider
            )
        }
    }
}

/**
 * Builds the EnterAdditionalForm step result from docDetails, scanInfo and barcodeArgs.
 * barcodeArgs may be null.
 */
private suspend fun commitStep(
    navigator: DocNavigator,
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
) {
    navigator.commitStep(
        DocStepParams.Out.EnterAdditionalForm(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}

private suspend fun showTaskExceedBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_title),
            message = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_message),
            question = resourcesProvider.getString(R.string.dialog_question_continue),
            highlightMessageAsError = true,
            positiveButtonLabel = resourcesProvider.getString(R.string.action_close) to {
                // Closing the sheet does not commit anything or navigate anywhere.
                coroutineScope.launch { bottomSheetState.hide() }
            },
            negativeButtonLabel = null
        )
    )
}

/**
 * This overload asks yes/no and commits only on "yes". The one without onCommit only informs, and
 * its single button closes the sheet.
 */
private suspend fun showTaskExceedBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_title),
            message = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_message),
            question = resourcesProvider.getString(R.string.dialog_question_continue),
            highlightMessageAsError = true,
            positiveButtonLabel = resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is hidden before onCommit runs, so whatever onCommit triggers starts
                // with the sheet already closed.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negativeButtonLabel = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
            }
        ),
    )
}
