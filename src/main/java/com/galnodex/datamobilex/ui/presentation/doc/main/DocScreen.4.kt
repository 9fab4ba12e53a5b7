package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Routes an offline-mode change event to its confirmation sheet. Any other kind of
 * ChangeOfflineMode event shows nothing.
 */
private suspend fun handleChangeOfflineModeEvent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    event: DocViewModel.Event.ChangeOfflineMode
) {
    // DisableOfflineMode is matched by equality, while EnableOfflineMode is matched by type
    // because it carries onContinue and isNavigateToBaseStep.
    if (event == DocViewModel.Event.ChangeOfflineMode.DisableOfflineMode) {
        showDisableOfflineModeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            synchronizeDoc = viewModel::synchronizeDoc
        )
    } else if (event is DocViewModel.Event.ChangeOfflineMode.EnableOfflineMode) {
        showEnableOfflineModeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            onCommit = {
                viewModel.setDocLocal(event.onContinue)
                if (event.isNavigateToBaseStep) viewModel.navigateToBaseStep()
            }
        )
    }
}

/**
 * Asks before switching the document to offline mode. onCommit runs only on "yes". Both answers
 * close the sheet.
 */
private suspend fun showEnableOfflineModeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: suspend () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
            message = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
            isScrollable = false,
            positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                // The sheet is hidden before onCommit runs, so any sheet or navigation that
                // onCommit starts is not covered or replaced by this one.
                coroutineScope.launch {
                    bottomSheetState.show(AppBottomSheetState.Content.None)
                    onCommit.invoke()
                }
            },
            negativeButton = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.show(AppBottomSheetState.Content.None)
                }
            }
        )
    )
}

/**
 * Asks before leaving offline mode. Only a "yes" answer calls synchronizeDoc.
 */
private suspend fun showDisableOfflineModeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    synchronizeDoc: () -> Unit,
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
            message = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
            isScrollable = false,
            positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    // The sheet closes first, and synchronizeDoc is called only after that show
                    // call returns.
                    bottomSheetState.show(AppBottomSheetState.Content.None)
                    synchronizeDoc.invoke()
                }
            },
            negativeButton = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.show(AppBottomSheetState.Content.None)
                }
            }
        )

    )
}

/**
 * Asks the user to confirm a document row. A null verification result gives the default title and
 * message.
 */
private suspend fun showNeedConfirmRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    verifyDocDetailResult: VerifyDocDetailResult?,
    confirmRowData: DocViewModel.ConfirmRowData,
) {
    // Blank texts from the verification result fall back to the default strings
    val title = (verifyDocDetailResult?.title?.ifBlank { null }
        ?: resourcesProvider.getString(R.string.dialog_doc_confirm_row_title_default))
    val message = (verifyDocDetailResult?.description?.ifBlank { null }
        ?: resourcesProvider.getString(R.string.dialog_doc_confirm_row_message_default))
    // The question text always comes from resources, whatever the verification result holds.
    val question = resourcesProvider.getString(R.string.dialog_doc_confirm_row_question)
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            message = message,
            question = question,
            positiveButton = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    confirmRowYes(bottomSheetState, viewModel, confirmRowData)
                }
            },
            negativeButton = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    confirmRowNo(bottomSheetState)
                }
            }
        )
    )
}

/**
 * Offers a choice after a failed document unload: retry with the same flags, or complete the
 * document.
 */
private fun showCommitCompleteUnloadDocBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    positiveButtonStyle: ButtonStyle,
    neutralButtonStyle: ButtonStyle,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean,
    isIgnoreForms: Boolean,
    isIgnorePack: Boolean,
    isIgnoreIncorrect: Boolean,
    isIgnoreTaskDifferences: Boolean,
    viewModel: DocViewModel,
    failure: Failure,
    failureHandler: FailureHandler,
    settingsManager: SettingsManager,
) {
    // The sheet message follows the configured accounting exchange type. Types not listed here get
    // the online message.
    val accountingExchangeType = settingsManager.exchange().accounting.type
    val message =
        resourcesProvider.getString(
            when (accountingExchangeType) {
                AccountingExchangeType.FTP -> R.string.error_doc_unload_ftp_message
                AccountingExchangeType.ONLINE -> R.string.error_doc_unload_online_message
                AccountingExchangeType.YA_DISK -> R.string.error_doc_unload_yadisk_message
                else -> R.string.error_doc_unload_online_message
            }
        )

    // This function does not suspend, so the sheet is shown from a coroutine started in
    // coroutineScope.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.CommitWithDetail(
                title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                message = message,
                detail = getFailureTextForCompleteUnloadDoc(
                    resourcesProvider = resourcesProvider,
                    failureHandler = failureHandler,
                    failure = failure
                ),
                question = resourcesProvider.getString(R.string.dialog_question_doc_unload),
                isScrollable = true,
                positiveButton = resourcesProvider.getString(R.string.action_try_again) to {
                    // Every ignore flag, isManual and isUnloadToFrontol are passed back unchanged,
                    // so the retry repeats the failed unload with the same options.
                    retryUnloadDoc(
                        viewModel = viewModel,
                        doc = doc,
                        isManual = isManual,
                        isUnloadToFrontol = isUnloadToFrontol,
                        isIgnoreForms = isIgnoreForms,
                        isIgnorePack = isIgnorePack,
                        isIgnoreIncorrect = isIgnoreIncorrect,
                        isIgnoreTaskDifferences = isIgnoreTaskDifferences
                    )
                },
                negativeButton = resourcesProvider.getString(R.string.action_doc_complete) to {
                    // The negative button completes the document. The unload is not retried.
                    completeUnloadDoc(
                        viewModel = viewModel,
                        doc = doc
                    )
                },
                negativeButtonStyle = positiveButtonStyle,
                positiveButtonStyle = neutralButtonStyle,
                isIndicateScroll = true
            ),
        )
    }

}
