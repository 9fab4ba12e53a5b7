/*
 * Turns each DocumentsScreenState.NotificationEvent raised for the documents screen into UI
 * feedback: progress overlays, snackbars, error displays, sounds, navigation and bottom-sheet
 * dialogs. handleNotificationEvent is the single public entry point. It handles simple events
 * inline and passes grouped events (create, unload, clear, delete, take to work and others) to a
 * private handler that switches on that group's subtypes. Many groups pair a Loading event that
 * shows progress with a Completed or Finished event that hides it, and the producer must send both
 * or the overlay stays up. Confirmation events hide progress and open a Commit sheet whose Yes and
 * No actions run the small helpers at the end of the file; these close the sheet and, for Yes,
 * hand the event's Doc back through a callback the caller supplied.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dispatches one event to its branch. It is suspend because several handlers it calls are suspend
 * and show or hide the bottom sheet directly. The NotificationBus, sheet state, coroutine scope
 * and callbacks all come from the caller, and each callback is forwarded only to the handler whose
 * branch needs it.
 */
suspend fun handleNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
    notificationHelper: NotificationHelper,
    coroutineScope: CoroutineScope,
    soundManager: SoundManager,
    primaryFilledButtonStyle: ButtonStyle,
    navigateToSignIn: () -> Unit,
    cancelCreateDoc: () -> Unit,
    openDoc: (Doc) -> Unit,
    onMakeDocOfflineClicked: (Doc) -> Unit,
    cancelDeleteAllDocs: () -> Unit,
    cancelUnloadDoc: () -> Unit,
    continueUnloadDocWithNotFilledPack: (Doc, Boolean) -> Unit,
    continueUnloadDocWithIncorrectTask: (Doc, Boolean) -> Unit,
    continueUnloadDocWithTaskDifferences: (Doc, Boolean) -> Unit,
    cancelContinueDoc: () -> Unit,
    cancelSynchronizeDoc: () -> Unit,
    cancelClearDoc: () -> Unit,
    clearDocConfirmed: (Doc) -> Unit,
    cancelDeleteDoc: () -> Unit,
    deleteConfirmed: (Doc) -> Unit,
    onTakeToWorkConfirmed: (Doc) -> Unit,
    onEnterPackClick: (Doc) -> Unit
) {
    // Branches written with "is" match event types that carry data or have their own subtypes.
    // Bare names are compared against single object events such as BarcodeScanLoading.
    when (notificationEvent) {
        is DocumentsScreenState.NotificationEvent.ShowLicenseWarning -> {
            // Clears any progress overlay left by the operation that hit the license check before
            // the license sheet opens.
            notificationBus.hideProgress()
            // failureResult is nullable, so a missing result passes null for both title and
            // message. The sheet's exit action is wired to navigateToSignIn.
            showLicenseWarning(
                title = notificationEvent.failureResult?.title,
                message = notificationEvent.failureResult?.description,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onExitClicked = navigateToSignIn
            )
        }

        is DocumentsScreenState.NotificationEvent.Failed -> {
            // The order is fixed: progress is hidden first, then the error sound plays, then the
            // message appears, so the message is never left under an overlay.
            notificationBus.hideProgress()
            soundManager.playSoundIfAllow(SoundType.ERROR)
            // BarcodeIsEmpty is the one failure shown as a warning snackbar with fixed text
            // instead of going through showError. The error sound has already played for both
            // cases.
            if (notificationEvent.failure !is Failure.FeatureFailure.BarcodeGenerationFailure.BarcodeIsEmpty) {
                notificationBus.showError(notificationEvent.failure)
            } else {
                notificationBus.showSnackbar(SnackbarParams.byWarning(resourcesProvider.getString(R.string.error_generate_barcode_image_is_empty)))
            }
        }

        is DocumentsScreenState.NotificationEvent.FailedResult -> {
            // Unlike Failed, this branch plays no sound and passes the event's failureResult to
            // showError rather than a Failure.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failureResult)
        }

        is DocumentsScreenState.NotificationEvent.CreateDoc -> {
            // CreateDoc carries Loading, Completed and OpenDoc. cancelCreateDoc reaches the
            // handler as onCancel, and openDoc runs for the OpenDoc subtype.
            handleCreateDocEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                cancelCreateDoc,
                openDoc
            )
        }

        is DocumentsScreenState.NotificationEvent.UpdateDoc -> {
            // Same shape as CreateDoc. OpenDoc opens the document without hiding progress, so the
            // Completed subtype is what clears the overlay.
            handleUpdateDocEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                openDoc
            )
        }

        is DocumentsScreenState.NotificationEvent.DeleteAllDocs -> {
            // Bulk delete reports progress, completion and success as separate events, so the
            // progress hide and the success snackbar arrive independently.
            handleDeleteAllDocsEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                cancelDeleteAllDocs
            )
        }

        is DocumentsScreenState.NotificationEvent.PerformOpenDoc -> {
            // Opening a document can stop to ask about making it offline. The sheet and
            // onMakeDocOfflineClicked are passed along for that case.
            handlePerformDocEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                onMakeDocOfflineClicked
            )
        }

        // Progress is shown with text only and no operation tag. It stays until HideLoading or
        // another branch calls hideProgress.
        DocumentsScreenState.NotificationEvent.BarcodeScanLoading -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_barcode_processing)
                )
            )
        }

        // Same as the barcode case: the overlay remains until a later event hides it.
        DocumentsScreenState.NotificationEvent.FindDocsLoading -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_doc_search_in_db)
                )
            )
        }

        // Closes whatever overlay is showing, including ones opened by BarcodeScanLoading or
        // FindDocsLoading.
        DocumentsScreenState.NotificationEvent.HideLoading -> {
            notificationBus.hideProgress()
        }

        is DocumentsScreenState.NotificationEvent.NavigateToDocs -> {
            // Builds the documents destination from the event's template: id and name pass
            // through, isAllowCreateOnDevice becomes isAllowCreateNewDoc, and isMultiDoc is
            // copied. parentDocOutId comes from the event itself.
            navigator.navigate(
                MainDestinations.Templates.Documents.data(
                    templateId = notificationEvent.template.id,
                    templateName = notificationEvent.template.name,
                    isAllowCreateNewDoc = notificationEvent.template.isAllowCreateOnDevice,
                    parentDocOutId = notificationEvent.parentDocOutId,
                    isMultiDoc = notificationEvent.template.isMultiDoc
                ), {}
            )
        }

        is DocumentsScreenState.NotificationEvent.UserChanged -> {
            // The user name is supplied as a format argument to getString. The same formatted
            // resource is used for both the message and the description.
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(
                        R.string.error_user_authorized_with_data,
                        notificationEvent.userName
                    ),
                    description = resourcesProvider.getString(
                        R.string.error_user_authorized_with_data,
                        notificationEvent.userName
                    )
                )
            )
        }

        is DocumentsScreenState.NotificationEvent.UnloadDoc -> {
            // The three continue callbacks each take the Doc plus the Boolean carried by the
            // matching confirm event. onEnterPackClick serves the RequirePack sheet, and
            // cancelUnloadDoc arrives as onCancel.
            handleUnloadDocEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                primaryFilledButtonStyle,
                cancelUnloadDoc,
                onEnterPackClick,
                continueUnloadDocWithNotFilledPack,
                continueUnloadDocWithIncorrectTask,
                continueUnloadDocWithTaskDifferences,
            )
        }

        is DocumentsScreenState.NotificationEvent.ContinueDoc -> {
            // ContinueDoc reports Loading, Completed and ContinueAllowed. The success snackbar
            // comes from ContinueAllowed, not from Completed.
            handleContinueDocEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider,
                cancelContinueDoc
            )
        }

        is DocumentsScreenState.NotificationEvent.PrintDoc -> {
            // Printing only toggles a progress overlay; nothing in this file shows a success
            // message for it.
            handlePrintDocEvent(notificationEvent, notificationBus, resourcesProvider)
        }

        is DocumentsScreenState.NotificationEvent.SetLocal -> {
            // SetLocal follows the Loading, Completed, Success pattern. It reuses the update-info
            // text for its progress overlay.
            handleSetDocLocalEvent(notificationEvent, notificationBus, resourcesProvider)
        }

        is DocumentsScreenState.NotificationEvent.SynchronizeDoc -> {
            // Synchronized shows the success snackbar, and Completed clears progress on its own.
            handleSynchronizeDocEvent(
                notificationEvent, notificationBus, resourcesProvider, cancelSynchronizeDoc
            )
        }

        is DocumentsScreenState.NotificationEvent.ClearDoc -> {
            // Clearing needs confirmation first: ConfirmRequired opens a sheet, and
            // clearDocConfirmed runs only from its Yes action.
            handleClearDocEvent(
                notificationEvent,
                notificationBus,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                cancelClearDoc,
                clearDocConfirmed
            )
        }

        is DocumentsScreenState.NotificationEvent.DeleteDoc -> {
            // Deleting works like clearing. deleteConfirmed is reached only through the
            // ConfirmRequired sheet's Yes action.
            handleDeleteDocEvent(
                notificationEvent,
                notificationBus,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                cancelDeleteDoc,
                deleteConfirmed
            )
        }

        is DocumentsScreenState.NotificationEvent.TakeToWork -> {
            // Taking a document to work also asks first, and onTakeToWorkConfirmed is called only
            // after the user agrees.
            handleTakeToWorkEvent(
                notificationEvent,
                notificationBus,
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                onTakeToWorkConfirmed
            )
        }

        is DocumentsScreenState.NotificationEvent.NavigateToTemplateSettings -> {
            // Opens template details with isDoc set to true. The template id and name are read
            // from the document's own template, and docOutId comes from doc.outID.
            navigator.navigate(
                MainDestinations.Books.Templates.Details.data(
                    isDoc = true, templateId = notificationEvent.doc.template.id,
                    templateName = notificationEvent.doc.template.name,
                    docOutId = notificationEvent.doc.outID
                )
            )
        }

        is DocumentsScreenState.NotificationEvent.CreateDocBarcodeImage -> {
            // Barcode image generation shows progress, hides it on Completed, and displays the
            // image in a sheet on Success.
            handleCreateDocBarcodeImageEvent(
                notificationEvent,
                notificationBus,
                bottomSheetState,
                resourcesProvider
            )
        }

        is DocumentsScreenState.NotificationEvent.SetPinned -> {
            // Pin changes close the open sheet and confirm the change with a snackbar.
            handleSetPinnedEvent(
                notificationEvent, notificationBus, resourcesProvider, bottomSheetState
            )
        }

        is DocumentsScreenState.NotificationEvent.UnloadCompletedDocs -> {
            // Bulk unload of completed documents has five outcomes, each handled in the called
            // function.
            handleUnloadCompletedDocsNotificationEvent(
                notificationEvent, notificationBus, resourcesProvider
            )
        }

        is DocumentsScreenState.NotificationEvent.CompleteDoc -> {
            // CompleteDoc only shows progress while loading and a message when finished.
            handleCompleteDocNotificationEvent(
                notificationEvent, notificationBus, resourcesProvider
            )
        }

        is DocumentsScreenState.NotificationEvent.LoadTemplate -> {
            // Template loading only toggles a progress overlay.
            handleLoadTemplateNotificationEvent(
                notificationEvent, notificationBus, resourcesProvider
            )
        }

        is DocumentsScreenState.NotificationEvent.UnloadSystemData -> {
            // System data unloading only toggles a progress overlay.
            handleUnloadSystemDataNotificationEvent(
                notificationEvent, notificationBus, resourcesProvider
            )
        }

        is DocumentsScreenState.NotificationEvent.LoadDocs -> {
            // This is the only branch that does not touch the NotificationBus; it works through
            // the sound manager and the notification helper.
            handleLoadDocsNotificationEvent(
                notificationEvent, soundManager, notificationHelper
            )
        }
    }
}

/**
 * Reacts to background document loads. Deleted is ignored, and FoundNew clears the new-documents
 * notification and may play a sound.
 */
private suspend fun handleLoadDocsNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.LoadDocs,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.LoadDocs.Deleted -> {}

    is DocumentsScreenState.NotificationEvent.LoadDocs.FoundNew -> {
        // hideNewDocs runs for every FoundNew event. The NEW_DATA sound plays only when
        // hasImportant is true, for example when at least one new document is flagged important by
        // the producer.
        notificationHelper.hideNewDocs()
        if (notificationEvent.hasImportant) {
            soundManager.playSoundIfAllow(SoundType.NEW_DATA)
        }
        // An if without an else cannot give the value of an expression-bodied when branch, so Unit
        // is written out to give this branch a value.
        Unit
    }
}

/**
 * Unloading shows the system-data text, Finished hides it, and any other subtype is ignored.
 */
private suspend fun handleUnloadSystemDataNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadSystemData,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.UnloadSystemData.Finished -> {
        notificationBus.hideProgress()
    }

    DocumentsScreenState.NotificationEvent.UnloadSystemData.Unloading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.state_unload_system_data)
            )
        )
    }

    else -> {}
}

/**
 * Finished hides progress and then shows a snackbar in the warning style, even though the text
 * reports success.
 */
private suspend fun handleCompleteDocNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.CompleteDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.CompleteDoc.Finished -> {
        notificationBus.hideProgress()
        notificationBus.showSnackbar(
            SnackbarParams.byWarning(
                message = resourcesProvider.getString(R.string.notification_doc_complete_success)
            )
        )
    }

    // Uses the same loading text as UnloadCompletedDocs.Loading and UnloadDoc.CheckingChangedData.
    DocumentsScreenState.NotificationEvent.CompleteDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_data_loading_message)
            )
        )
    }

    else -> {}
}

/**
 * InProcess shows the receiving-data text, the same text used by PrintDoc.Loading. Finished hides
 * it.
 */
private suspend fun handleLoadTemplateNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.LoadTemplate,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.LoadTemplate.InProcess -> notificationBus.showProgress(
        ProgressParams(
            text = resourcesProvider.getString(R.string.dialog_doc_receiving_data_message)
        )
    )

    DocumentsScreenState.NotificationEvent.LoadTemplate.Finished -> notificationBus.hideProgress()
    else -> {}
}

/**
 * Every terminal outcome here (Success, UnloadDocsFailed, NoDocumentsForUnload) hides progress
 * itself before its snackbar, so the producer does not have to follow each one with Finished.
 */
private suspend fun handleUnloadCompletedDocsNotificationEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadCompletedDocs,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.UnloadCompletedDocs.Finished -> {
        notificationBus.hideProgress()
    }

    DocumentsScreenState.NotificationEvent.UnloadCompletedDocs.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_data_loading_message)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.UnloadCompletedDocs.Success -> {
        notificationBus.hideProgress()
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_docs_unload_success)
            )
        )
    }

    // Reports a partial failure with an error-style snackbar. Nothing in this branch says which
    // documents were left.
    DocumentsScreenState.NotificationEvent.UnloadCompletedDocs.UnloadDocsFailed -> {
        notificationBus.hideProgress()
        notificationBus.showSnackbar(
            SnackbarParams.byError(
                message = resourcesProvider.getString(R.string.notification_not_all_docs_unloaded)
            )
        )
    }

    // Having nothing to unload is reported as a warning, not an error, and the overlay is still
    // cleared first.
    DocumentsScreenState.NotificationEvent.UnloadCompletedDocs.NoDocumentsForUnload -> {
        notificationBus.hideProgress()
        notificationBus.showSnackbar(
            SnackbarParams.byWarning(
                message = resourcesProvider.getString(R.string.notification_no_documents_for_unload)
            )
        )
    }

    else -> {}
}

/**
 * Pinned and Unpinned both close the bottom sheet before the warning-style snackbar. Any other
 * SetPinned subtype does nothing and leaves the sheet open.
 */
private suspend fun handleSetPinnedEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.SetPinned,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.SetPinned.Pinned -> {
        bottomSheetState.hide()
        notificationBus.showSnackbar(
            SnackbarParams.byWarning(
                message = resourcesProvider.getString(R.string.notification_doc_successful_pinned)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.SetPinned.Unpinned -> {
        bottomSheetState.hide()
        notificationBus.showSnackbar(
            SnackbarParams.byWarning(
                message = resourcesProvider.getString(R.string.notification_doc_successful_unpinned)
            )
        )
    }

    else -> {}
}

/**
 * The when is exhaustive without an else, so adding a CreateDoc subtype will fail to compile until
 * a branch is written for it here.
 */
private suspend fun handleCreateDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.CreateDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    onCancel: () -> Unit,
    onOpenDoc: (Doc) -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.CreateDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_create_title)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.CreateDoc.Completed -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.CreateDoc.OpenDoc -> {
        // The document opens while any progress overlay may still be showing; the Completed event
        // is what hides it.
        onOpenDoc(notificationEvent.doc)
    }
}

/**
 * UpdateDoc mirrors CreateDoc with different progress text and the same exhaustive when with no
 * else.
 */
private suspend fun handleUpdateDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.UpdateDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    openDoc: (Doc) -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.UpdateDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_update_info_message)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.UpdateDoc.Completed -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.UpdateDoc.OpenDoc -> {
        openDoc(notificationEvent.doc)
    }
}

/**
 * Success shows its snackbar without touching progress; the producer sends Completed separately to
 * clear the overlay.
 */
private suspend fun handleDeleteAllDocsEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.DeleteAllDocs,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    onCancel: () -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.DeleteAllDocs.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_delete_from_db_message)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.DeleteAllDocs.Completed -> {
        notificationBus.hideProgress()
    }

    DocumentsScreenState.NotificationEvent.DeleteAllDocs.Success -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_all_docs_remove_success)
            )
        )
    }

    else -> {}
}

/**
 * Every PerformOpenDoc case is matched with "is", so these subtypes are types rather than single
 * objects.
 */
private suspend fun handlePerformDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.PerformOpenDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onMakeDocOfflineClicked: (Doc) -> Unit
) = when (notificationEvent) {
    is DocumentsScreenState.NotificationEvent.PerformOpenDoc.Finished -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.PerformOpenDoc.InProcess -> {
        // This is the only progress in the file tagged with an operation, OPEN_DOC.
        notificationBus.showProgress(
            ProgressParams(
                operation = ProgressOperation.OPEN_DOC,
                text = resourcesProvider.getString(R.string.state_load_doc)
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.PerformOpenDoc.Failed -> {
        // Hides progress before showing the error so the message is not covered.
        notificationBus.hideProgress()
        notificationBus.showError(notificationEvent.failure)
    }

    is DocumentsScreenState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired -> {
        // The overlay is hidden first and then the sheet is awaited directly, so this handler does
        // not return until show returns.
        notificationBus.hideProgress()
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_title),
                text = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_message),
                question = resourcesProvider.getString(R.string.dialog_doc_license_settings_for_online_lite_was_disabled_question),
                negative =
                Pair(resourcesProvider.getString(R.string.action_no)) {
                    // Button actions run outside the suspend handler, so they launch on the
                    // caller's scope to call the suspend helper. No only closes the sheet.
                    coroutineScope.launch { performDocNo(bottomSheetState) }
                },
                positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // Yes closes the sheet and then passes the event's Doc to
                    // onMakeDocOfflineClicked. The captured event is the MakeDocOfflineRequired
                    // instance, so the cast in performDocYes succeeds.
                    coroutineScope.launch {
                        performDocYes(
                            bottomSheetState,
                            onMakeDocOfflineClicked,
                            notificationEvent
                        )
                    }
                }
            )
        )
    }

    else -> {}
}

/**
 * This when has no else, so every UnloadDoc subtype must be handled here. The confirm and
 * require-pack sheets are opened inside launched coroutines, so this handler returns before those
 * sheets appear.
 */
private suspend fun handleUnloadDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    primaryFilledButtonStyle: ButtonStyle,
    onCancel: () -> Unit,
    onEnterPackClick: (doc: Doc) -> Unit,
    continueWithNotFilledPack: (Doc, Boolean) -> Unit,
    continueWithIncorrectTask: (Doc, Boolean) -> Unit,
    continueWithTaskDifferences: (Doc, Boolean) -> Unit,
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.UnloadDoc.Completed -> {
        notificationBus.hideProgress()
    }

    // Shows the generic loading text while changed data is checked, before the positions are
    // counted.
    DocumentsScreenState.NotificationEvent.UnloadDoc.CheckingChangedData -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_data_loading_message)
            )
        )
    }

    // Text-only progress while the positions are counted; no fraction is available yet.
    DocumentsScreenState.NotificationEvent.UnloadDoc.CountingPositions -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_unload_doc_calculating_pages_message)
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.PartialUnloading -> {
        // Converting progress to Float first makes the division floating-point; for example,
        // progress 30 with max 120 gives a fraction of 0.25.
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                progress = notificationEvent.progress.toFloat() / notificationEvent.max
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.SuccessfulUnloaded -> {
        // The description formats the unloaded document's number into the success text.
        notificationBus.hideProgress()
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_unload_success),
                description = resourcesProvider.getString(
                    R.string.notification_doc_unload_success_with_data, notificationEvent.doc.number
                )
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.Bpo -> when (notificationEvent) {
        // ClientAccepted and DataProcessing show identical text, so the overlay does not change
        // between these two steps.
        DocumentsScreenState.NotificationEvent.UnloadDoc.Bpo.ClientAccepted -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_bpo_data_unloading)
                )
            )
        }

        DocumentsScreenState.NotificationEvent.UnloadDoc.Bpo.DataProcessing -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_bpo_data_unloading)
                )
            )
        }

        // An empty load is shown as progress text rather than a snackbar, so the overlay stays
        // until a later event hides it.
        DocumentsScreenState.NotificationEvent.UnloadDoc.Bpo.LadedDataIsEmpty -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.notification_load_data_is_empty)
                )
            )
        }

        // Replaces the overlay text while waiting for the other side to connect.
        DocumentsScreenState.NotificationEvent.UnloadDoc.Bpo.WaitingForConnection -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_bpo_wait_load_1c)
                )
            )
        }

        else -> {}
    }


    // Progress is hidden before the sheet that says the document cannot be unloaded because
    // required forms are blank.
    DocumentsScreenState.NotificationEvent.UnloadDoc.RequiredDocFormsNotFilled -> {
        notificationBus.hideProgress()
        showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
            coroutineScope, bottomSheetState, resourcesProvider
        )
    }

    // Used when the unload has no position count, so no fraction is passed, unlike
    // PartialUnloading.
    DocumentsScreenState.NotificationEvent.UnloadDoc.SimpleUnloading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_unload_title)
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithNotFilledPack -> {
        notificationBus.hideProgress()
        // Launched, so the handler does not wait for the sheet.
        coroutineScope.launch {
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_title),
                    text = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_message),
                    question = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_question),
                    positive = Pair(resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_positive)) {
                        // Yes hides the sheet and continues the unload with the event's Doc and
                        // its Boolean flag.
                        confirmUnloadNotFilledPackYes(
                            coroutineScope, bottomSheetState, continueWithNotFilledPack, notificationEvent
                        )
                    },
                    negative = Pair(resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_negative)) {
                        // No only closes the sheet, and the unload is not resumed.
                        confirmUnloadNotFilledPackNo(coroutineScope, bottomSheetState)
                    }
                )
            )
        }
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.RequirePack -> {
        notificationBus.hideProgress()
        // This sheet has only a positive action, in the primary filled style. Closing it any other
        // way does not call onEnterPackClick.
        coroutineScope.launch {
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_require_enter_pack_title),
                    text = resourcesProvider.getString(R.string.dialog_require_enter_pack_message),
                    positive = Pair(resourcesProvider.getString(R.string.dialog_require_enter_pack_action_positive)) {
                        // Closes the sheet and hands the Doc to onEnterPackClick so the pack can
                        // be entered.
                        requirePackConfirm(
                            coroutineScope, bottomSheetState, onEnterPackClick, notificationEvent
                        )
                    },
                    positiveButtonStyle = primaryFilledButtonStyle
                )
            )
        }
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithIncorrectTask -> {
        notificationBus.hideProgress()
        coroutineScope.launch {
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_title),
                    text = when {
                        // The checks run in order, and the first match wins. If both SELECT and
                        // INSERT are present, the generic text is used.
                        notificationEvent.operationTypes.containsAll(
                            listOf(
                                OperationTypeCheck.SELECT, OperationTypeCheck.INSERT
                            )
                        ) -> resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)

                        // Reached when SELECT is present without INSERT, even alongside
                        // INSERT_BY_SELECT. For example, the set {SELECT, INSERT_BY_SELECT} picks
                        // the select text.
                        notificationEvent.operationTypes.contains(OperationTypeCheck.SELECT) -> resourcesProvider.getString(
                            R.string.dialog_question_doc_was_complete_incorrect_select_message
                        )

                        notificationEvent.operationTypes.contains(OperationTypeCheck.INSERT) -> resourcesProvider.getString(
                            R.string.dialog_question_doc_was_complete_incorrect_insert_message
                        )

                        // INSERT_BY_SELECT gets its own text only when neither SELECT nor INSERT
                        // is present. An empty set falls through to the generic text.
                        notificationEvent.operationTypes.contains(OperationTypeCheck.INSERT_BY_SELECT) -> resourcesProvider.getString(
                            R.string.dialog_question_doc_was_complete_incorrect_insert_by_select_message
                        )

                        else -> resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)
                    },
                    question = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_question),
                    positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                        // Yes continues the unload through continueWithIncorrectTask with the Doc
                        // and the event's Boolean flag.
                        confirmUnloadIncorrectTaskYes(
                            coroutineScope, bottomSheetState, continueWithIncorrectTask, notificationEvent
                        )
                    },
                    negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                        // No closes the sheet without resuming the unload.
                        confirmUnloadIncorrectTaskNo(coroutineScope, bottomSheetState)
                    }
                )
            )
        }
    }

    is DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithTaskDifferences -> {
        notificationBus.hideProgress()
        coroutineScope.launch {
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Commit(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_title),
                    text = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_message),
                    question = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_question),
                    positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                        // Unlike the other confirm helpers, this one calls the continuation inside
                        // the launched coroutine after hide returns.
                        confirmUnloadTaskDifferencesYes(
                            coroutineScope, bottomSheetState, continueWithTaskDifferences, notificationEvent
                        )
                    },
                    negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                        confirmUnloadTaskDifferencesNo(coroutineScope, bottomSheetState)
                    }
                )
            )
        }
    }
}

/**
 * The bus is not needed here, since the caller has already hidden progress. The sheet is opened in
 * a launched coroutine, so this returns immediately.
 */
private suspend fun showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
    coroutineScope: CoroutineScope, bottomSheetState: AppBottomSheetState, resourcesProvider: ResourcesProvider
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(title = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_title),
                text = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_message),
                negative = Pair(resourcesProvider.getString(R.string.action_close)) {
                    // Close is the sheet's only action, and it just hides the sheet.
                    unableToUnloadClose(coroutineScope, bottomSheetState)
                })
        )
    }
}

private suspend fun handleContinueDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.ContinueDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    onCancel: () -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.ContinueDoc.Completed -> {
        notificationBus.hideProgress()
    }

    // ContinueAllowed shows the success snackbar but does not hide progress; Completed does that.
    DocumentsScreenState.NotificationEvent.ContinueDoc.ContinueAllowed -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_continue_success)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.ContinueDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_continue_title)
            )
        )
    }

    else -> {}
}

private suspend fun handlePrintDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.PrintDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    // Loading shows progress and Completed hides it. Any other PrintDoc subtype is ignored.
    DocumentsScreenState.NotificationEvent.PrintDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_receiving_data_message)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.PrintDoc.Completed -> {
        notificationBus.hideProgress()
    }

    else -> {}
}

private suspend fun handleSetDocLocalEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.SetLocal,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.SetLocal.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_update_info_message)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.SetLocal.Completed -> {
        notificationBus.hideProgress()
    }

    // Shows the success message for making the document local. The progress overlay is left to
    // Completed.
    DocumentsScreenState.NotificationEvent.SetLocal.Success -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_setup_local_succes)
            )
        )
    }

    else -> {}
}

private suspend fun handleSynchronizeDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.SynchronizeDoc,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    onCancel: () -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.SynchronizeDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_state_sync_title)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.SynchronizeDoc.Completed -> {
        notificationBus.hideProgress()
    }

    // Only Synchronized produces the success snackbar. Completed clears progress independently,
    // and other subtypes do nothing.
    DocumentsScreenState.NotificationEvent.SynchronizeDoc.Synchronized -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_sync_success)
            )
        )
    }

    else -> {}
}

private suspend fun handleClearDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.ClearDoc,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCancel: () -> Unit,
    onClearConfirmed: (Doc) -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.ClearDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_clear_title)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.ClearDoc.Completed -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.ClearDoc.ConfirmRequired -> {
        // Hides progress and then waits on show directly, so this handler suspends until show
        // returns.
        notificationBus.hideProgress()
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_clear_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_clear_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_clear_question),
                positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // Yes closes the sheet first and then passes the captured ConfirmRequired Doc
                    // to onClearConfirmed.
                    coroutineScope.launch {
                        clearDocYes(
                            bottomSheetState, onClearConfirmed, notificationEvent
                        )
                    }
                },
                negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                    // No closes the sheet and nothing is cleared.
                    coroutineScope.launch { clearDocNo(bottomSheetState) }
                }
            )
        )
    }

    // Success shows the snackbar without hiding progress; the producer is expected to send
    // Completed as well.
    DocumentsScreenState.NotificationEvent.ClearDoc.Success -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_clear_success)
            )
        )
    }

    else -> {}
}

private suspend fun handleDeleteDocEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.DeleteDoc,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCancel: () -> Unit,
    onDeleteConfirmed: (Doc) -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.DeleteDoc.Completed -> {
        notificationBus.hideProgress()
    }

    DocumentsScreenState.NotificationEvent.DeleteDoc.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_delete_title)
            )
        )
    }

    DocumentsScreenState.NotificationEvent.DeleteDoc.Success -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_remove_success)
            )
        )
    }

    is DocumentsScreenState.NotificationEvent.DeleteDoc.ConfirmRequired -> {
        // Same flow as the clear confirmation, with delete texts and onDeleteConfirmed.
        notificationBus.hideProgress()
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_delete_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_delete_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_delete_question),
                positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // The launched coroutine hides the sheet before onDeleteConfirmed receives the
                    // Doc.
                    coroutineScope.launch {
                        deleteDocYes(
                            bottomSheetState, onDeleteConfirmed, notificationEvent
                        )
                    }
                },
                negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                    // No only hides the sheet.
                    coroutineScope.launch { deleteDocNo(bottomSheetState) }
                }
            )
        )
    }

    else -> {}
}

private suspend fun handleTakeToWorkEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.TakeToWork,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onTakeToWorkConfirmed: (Doc) -> Unit
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.TakeToWork.Completed -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.TakeToWork.ConfirmRequired -> {
        // The confirmation sheet replaces any progress overlay; the Loading event comes
        // afterwards, once the user agrees.
        notificationBus.hideProgress()
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_take_to_work_question),
                positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // Yes hides the sheet, then hands the Doc to onTakeToWorkConfirmed.
                    coroutineScope.launch {
                        takeToWorkYes(
                            bottomSheetState, onTakeToWorkConfirmed, notificationEvent
                        )
                    }
                },
                negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                    // No closes the sheet and the document is not taken.
                    coroutineScope.launch { takeToWorkNo(bottomSheetState) }
                }
            )
        )
    }

    DocumentsScreenState.NotificationEvent.TakeToWork.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_take_to_work_title)
            )
        )
    }

    // The success snackbar does not hide progress; Completed handles that.
    DocumentsScreenState.NotificationEvent.TakeToWork.Success -> {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.notification_doc_take_to_work_success)
            )
        )
    }

    else -> {}
}

private suspend fun handleCreateDocBarcodeImageEvent(
    notificationEvent: DocumentsScreenState.NotificationEvent.CreateDocBarcodeImage,
    notificationBus: NotificationBus,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) = when (notificationEvent) {
    DocumentsScreenState.NotificationEvent.CreateDocBarcodeImage.Completed -> {
        notificationBus.hideProgress()
    }

    is DocumentsScreenState.NotificationEvent.CreateDocBarcodeImage.Success -> {
        // Success opens the image sheet but does not hide progress; the Completed event does. The
        // sheet uses the Usual layout with a title on top and the image centred below it.
        bottomSheetState.show(content = AppBottomSheetState.Content.Usual(
            topContent = {
                TitleText(
                    text = resourcesProvider.getString(R.string.title_doc_barcode_bottom)
                )
            },
            dataContent = {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // asImageBitmap wraps the event's Android bitmap for Compose so Image can draw
                    // it.
                    Image(
                        bitmap = notificationEvent.barcodeImage.asImageBitmap(), contentDescription = ""
                    )
                }
            }
        )
        )
    }

    DocumentsScreenState.NotificationEvent.CreateDocBarcodeImage.Loading -> {
        notificationBus.showProgress(
            ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_doc_barcode_generating_title)
            )
        )
    }

    else -> {}
}

/**
 * Hides the sheet and then opens the offline flow. The parameter is typed as the parent event, and
 * the cast assumes the caller passes MakeDocOfflineRequired; any other subtype throws
 * ClassCastException.
 */
private suspend fun performDocYes(
    bottomSheetState: AppBottomSheetState,
    onMakeDocOfflineClicked: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.PerformOpenDoc
) {
    bottomSheetState.hide()
    onMakeDocOfflineClicked((notificationEvent as DocumentsScreenState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired).doc)
}

/**
 * No action of the make-offline sheet. It only awaits hide.
 */
private suspend fun performDocNo(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Called only from the ConfirmUnloadWithNotFilledPack sheet. The Boolean is the event's unload
 * target, and the No action never calls the continuation at all.
 */
private fun confirmUnloadNotFilledPackYes(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    continueWithNotFilledPack: (Doc, Boolean) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    // Hiding is launched and not awaited, so the continuation below runs immediately, while the
    // sheet may still be closing.
    coroutineScope.launch { bottomSheetState.hide() }
    // The cast succeeds only for ConfirmUnloadWithNotFilledPack. The flag is read after the cast
    // from that same instance.
    continueWithNotFilledPack(
        (notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithNotFilledPack).doc,
        notificationEvent.isUnloadToFrontol
    )
}

/**
 * Not suspend, because it is called straight from a button action, so it launches hide on the
 * scope itself.
 */
private fun confirmUnloadNotFilledPackNo(
    coroutineScope: CoroutineScope, bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch { bottomSheetState.hide() }
}

/**
 * Like the not-filled-pack Yes action, the sheet hide is launched and onEnterPackClick is called
 * without waiting for it.
 */
private fun requirePackConfirm(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onEnterPackClick: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    coroutineScope.launch { bottomSheetState.hide() }
    // The cast requires a RequirePack event, which is the only kind its sheet captures.
    onEnterPackClick((notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.RequirePack).doc)
}

/**
 * Hide is launched but not awaited, and then the unload continues with the
 * ConfirmUnloadWithIncorrectTask Doc and flag.
 */
private fun confirmUnloadIncorrectTaskYes(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    continueWithIncorrectTask: (Doc, Boolean) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    coroutineScope.launch { bottomSheetState.hide() }
    continueWithIncorrectTask(
        (notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithIncorrectTask).doc,
        notificationEvent.isUnloadToFrontol
    )
}

/**
 * Closes the incorrect-task sheet; the unload stays stopped.
 */
private fun confirmUnloadIncorrectTaskNo(
    coroutineScope: CoroutineScope, bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch { bottomSheetState.hide() }
}

/**
 * Here the continuation is called only after hide returns, because both steps run in the same
 * launched coroutine.
 */
private fun confirmUnloadTaskDifferencesYes(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    continueWithTaskDifferences: (Doc, Boolean) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    coroutineScope.launch {
        bottomSheetState.hide()
        // The cast assumes a ConfirmUnloadWithTaskDifferences event, and any other UnloadDoc
        // subtype throws. The Doc and flag come from that instance.
        continueWithTaskDifferences(
            (notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithTaskDifferences).doc,
            notificationEvent.isUnloadToFrontol
        )
    }
}

/**
 * Closes the task-differences sheet without continuing.
 */
private fun confirmUnloadTaskDifferencesNo(
    coroutineScope: CoroutineScope, bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch { bottomSheetState.hide() }
}

/**
 * Close action for the blank-required-forms sheet; it only hides the sheet.
 */
private fun unableToUnloadClose(
    coroutineScope: CoroutineScope, bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch { bottomSheetState.hide() }
}

/**
 * Called from an already launched coroutine, so hide is awaited before onClearConfirmed receives
 * the Doc.
 */
private suspend fun clearDocYes(
    bottomSheetState: AppBottomSheetState,
    onClearConfirmed: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.ClearDoc
) {
    bottomSheetState.hide()
    // The cast holds because only the ClearDoc.ConfirmRequired sheet calls this function.
    onClearConfirmed((notificationEvent as DocumentsScreenState.NotificationEvent.ClearDoc.ConfirmRequired).doc)
}

private suspend fun clearDocNo(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Awaits hide and then passes the Doc to onDeleteConfirmed. The cast requires
 * DeleteDoc.ConfirmRequired.
 */
private suspend fun deleteDocYes(
    bottomSheetState: AppBottomSheetState,
    onDeleteConfirmed: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.DeleteDoc
) {
    bottomSheetState.hide()
    onDeleteConfirmed((notificationEvent as DocumentsScreenState.NotificationEvent.DeleteDoc.ConfirmRequired).doc)
}

private suspend fun deleteDocNo(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Awaits hide and then confirms. The work parameter must be a TakeToWork.ConfirmRequired event for
 * the cast to succeed.
 */
private suspend fun takeToWorkYes(
    bottomSheetState: AppBottomSheetState,
    onTakeToWorkConfirmed: (Doc) -> Unit,
    work: DocumentsScreenState.NotificationEvent.TakeToWork
) {
    bottomSheetState.hide()
    onTakeToWorkConfirmed((work as DocumentsScreenState.NotificationEvent.TakeToWork.ConfirmRequired).doc)
}

/**
 * No action for the take-to-work sheet; it only closes the sheet.
 */
private suspend fun takeToWorkNo(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
