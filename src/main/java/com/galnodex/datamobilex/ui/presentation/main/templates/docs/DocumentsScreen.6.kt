package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkConnectionFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.NetworkNoDataFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.RemoteServerUnreachable
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun showEnableOfflineModeBottomSheet(
    event: DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    setDocLocal: (Doc) -> Unit
) {
    bottomSheetState.show(
        content = Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
            message = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
            complete = false,
            completeButton = resourcesProvider.getString(R.string.action_yes) to {
                // Button callbacks are plain lambdas, so the suspending confirmation handler runs
                // in its own coroutine in the given scope.
                coroutineScope.launch {
                    enableOfflineModeConfirmed(
                        bottomSheetState = bottomSheetState,
                        setDocLocal = setDocLocal,
                        event = event
                    )
                }
            },
            declineButton = resourcesProvider.getString(R.string.action_no) to {
                // Declining also needs its own coroutine, because the handler suspends.
                coroutineScope.launch {
                    enableOfflineModeDeclined(bottomSheetState = bottomSheetState)
                }
            }
        ),
    )
}

private suspend fun showDisableOfflineModeBottomSheet(
    event: DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    synchronizeDoc: (Doc) -> Unit
) {
    bottomSheetState.show(
        content = Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
            message = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
            complete = false,
            completeButton = resourcesProvider.getString(R.string.action_yes) to {
                // The confirmation handler suspends, so it is launched in the given scope from the
                // non-suspending callback.
                coroutineScope.launch {
                    disableOfflineModeConfirmed(
                        bottomSheetState = bottomSheetState,
                        synchronizeDoc = synchronizeDoc,
                        event = event
                    )
                }
            },
            declineButton = resourcesProvider.getString(R.string.action_no) to {
                // The decline handler suspends as well and is launched the same way.
                coroutineScope.launch {
                    disableOfflineModeDeclined(bottomSheetState = bottomSheetState)
                }
            }
        ),
    )
}

private fun showCommitCompleteUnloadDocBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    positiveButtonStyle: ButtonStyle,
    neutralButtonStyle: ButtonStyle,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isIgnoreForms: Boolean,
    isIgnorePack: Boolean,
    isIgnoreIncorrect: Boolean,
    isIgnoreTaskDifferences: Boolean,
    viewModel: DocumentsViewModel,
    failure: Failure,
    failureHandler: FailureHandler,
    accountingExchangeType: AccountingExchangeType
) {
    // Any exchange type other than these three falls back to the online message, so the sheet
    // always has a message.
    val exchangeMessageRes = when (accountingExchangeType) {
        AccountingExchangeType.ONLINE -> R.string.error_doc_unload_online_message
        AccountingExchangeType.FTP -> R.string.error_doc_unload_ftp_message
        AccountingExchangeType.YA_DISK -> R.string.error_doc_unload_yadisk_message
        else -> R.string.error_doc_unload_online_message
    }
    val exchangeMessage = resourcesProvider.getString(exchangeMessageRes)
    // show is a suspending call and this function is not, so the sheet is shown from a new
    // coroutine in the given scope. This function returns before the sheet appears.
    coroutineScope.launch {
        bottomSheetState.show(
            content = Content.CommitWithDetail(
                title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                message = exchangeMessage,
                details = getFailureTextForCompleteUnloadDoc(
                    resourcesProvider = resourcesProvider,
                    failureHandler = failureHandler,
                    failure = failure,
                ),
                question = resourcesProvider.getString(R.string.dialog_question_doc_unload),
                needDelay = true,
                completeButton = resourcesProvider.getString(R.string.action_try_again) to {
                    // Retry is given the same doc and ignore flags as the failed unload, so the
                    // repeat runs with identical options.
                    retryUnloadDoc(
                        coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                        viewModel = viewModel, doc = doc, isUnloadToFrontol = isUnloadToFrontol,
                        isIgnoreForms = isIgnoreForms, isIgnorePack = isIgnorePack,
                        isIgnoreIncorrect = isIgnoreIncorrect, isIgnoreTaskDifferences = isIgnoreTaskDifferences
                    )
                },
                declineButton = resourcesProvider.getString(R.string.action_doc_complete) to {
                    // The complete action receives only the doc, with none of the ignore flags or
                    // the Frontol switch.
                    completeUnloadDoc(
                        coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                        viewModel = viewModel, doc = doc
                    )
                },
                completeButtonStyle = positiveButtonStyle,
                declineButtonStyle = neutralButtonStyle,
                dismissible = true,
            ),
        )
    }
}

private fun getFailureTextForCompleteUnloadDoc(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    failure: Failure
): String {
    // Branches are tried top to bottom and the first match wins. A failure that fits none of them
    // falls through to the handler's generic conversion.
    return when {
        failure is NetworkConnectionFailure -> {
            resourcesProvider.getString(R.string.error_remote_need_active_network_connection)
        }

        // A server that does not respond and a network reply with no data are shown with the same
        // message.
        failure is ServerNotRespondingFailure || failure is NetworkNoDataFailure -> {
            resourcesProvider.getString(R.string.error_remote_ws_connection_error)
        }

        failure is RemoteServerUnreachable -> {
            resourcesProvider.getString(R.string.error_remote_need_check_server_settings)
        }

        // This is compared by equality, not by type, so it matches only the AppIsInOfflineMode
        // instance itself.
        failure == AppIsInOfflineMode -> {
            resourcesProvider.getString(R.string.error_unload_doc_app_is_in_offline_mode)
        }

        else -> {
            val result = failureHandler.convertToFailureResult(failure)
            // When the converted result has no title, the generic "something wrong" text is used,
            // so the details text always has a value.
            result.title ?: resourcesProvider.getString(R.string.error_something_wrong)
        }
    }
}

/**
 * Метод отображения BottomSheet с детальной информацией по комментарию строки.
 */
private fun showCommentDetails(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    comment: String
) {
    // Показываем БШ с информацией.
    coroutineScope.launch {
        bottomSheetState.show(
            content = Content.Commit(
                title = resourcesProvider.getString(R.string.title_doc_item_comment),
                message = comment,
                complete = true,
            )
        )
    }
}
