/*
 * Turns document-screen view-model events and document menu actions into UI reactions: bottom
 * sheets, snackbars, error sounds, navigation, finishing the screen, or re-sending the event
 * through DocEventBus. Events enter through handleViewModelEvent. Each branch usually hides the
 * progress indicator, may play an error sound, and then shows a sheet built by one of the private
 * helpers. A sheet's buttons first hide the shared AppBottomSheetState and only then call back
 * into DocViewModel, so one sheet is closed before the next action runs. onDocActionClicked
 * handles user-chosen DocAction values in the same way. The file also holds small composables and
 * preview stubs of DocViewModel and DocScreenState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.enums.UsePack
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitPlaceQtyExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitKitTaskExceedBottomSheet
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentBottom
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppFloatingIndicator
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import android.os.Bundle
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Handles one event with collaborators the caller supplies. It keeps no state of its own, so every
 * call depends only on the event and on the current docScreenState. Any event type not listed in
 * the when falls through to docScreenState.handleScreenEvent.
 */
internal suspend fun handleViewModelEvent(
    event: DocViewModel.Event,
    docScreenState: DocScreenState,
    docScreenComponent: DocScreenComponent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docNavigator: DocNavigator,
    soundManager: SoundManager,
    settingsManager: SettingsManager,
    docEventBus: DocEventBus,
    failureHandler: FailureHandler,
    positiveButtonStyle: ButtonStyle,
    neutralButtonStyle: ButtonStyle,
    primaryFilledButtonStyle: ButtonStyle
) {
    // PlaySound, LoadActions, CellCompleted and AfterInsertRow leave the manual-unload button
    // state as it is. Every other event resets it before dispatch, including events that later
    // fall into the else branch. A new event type therefore resets the flag by default unless it
    // is added to this list.
    if (event !is DocViewModel.Event.LoadActions &&
        event !is DocViewModel.Event.CellCompleted &&
        event !is DocViewModel.Event.AfterInsertRow &&
        event !is DocViewModel.Event.PlaySound
    ) {
        // Сбрасываем состояние для показа кнопки для ручной выгрузки документа.
        docScreenState.resetShowUnloadOnMain()
    }

    // The branches test concrete subtypes of the event hierarchy, so the order only matters
    // against else. For example, a PlaySound event skips the reset above, matches no explicit
    // branch and goes on to handleScreenEvent.
    when (event) {
        is DocViewModel.Event.RequestPack -> {
            // Opens pack entry directly without looking at the pack mode; onChangePackClicked, by
            // contrast, chooses between two destinations.
            docNavigator.navigate(DocDestinations.Document.Pack.Enter.data())
        }

        // Отправляем отсканированный штрихкод через шину.
        is DocViewModel.Event.BarcodeScanned.Result.SendBarcode -> {
            // Nothing is decided here for a scanned barcode. The args and the camera flag go onto
            // the bus unchanged for its subscribers, and the progress indicator is not touched.
            docEventBus.sendEvent(
                DocEvent.BarcodeScanned(
                    event.barcodeArgs,
                    event.isFromCameraScanner
                )
            )
        }

        // Отправляем считанную RFID-метку через шину.
        is DocViewModel.Event.RfidScanned.SendRfid -> {
            // RFID tag data is forwarded on the bus the same way as a barcode, with no extra
            // flags.
            docEventBus.sendEvent(DocEvent.RfidScanned(event.rfidArgs))
        }

        is DocViewModel.Event.SendNfc -> {
            // The NFC message is forwarded as is; this branch does not hide the progress indicator
            // either.
            docEventBus.sendEvent(DocEvent.NfcScanned(event.message))
        }

        is DocViewModel.Event.ExitEvent -> {
            // Hides the progress indicator before any exit path runs, so it is not left showing
            // when the screen finishes or when a confirmation sheet is shown.
            notificationBus.hideProgress()

            // Exit handling can either finish the screen or ask a question first, so it is split
            // into its own when over ExitEvent subtypes.
            handleViewModelExitEvent(
                event = event, docScreenState = docScreenState,
                viewModel = viewModel, docScreenComponent = docScreenComponent,
                failureHandler = failureHandler, coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState, resourcesProvider = resourcesProvider
            )
        }

        /* Передача товаров более чем в задании при сканировании кода полной упаковки */
        is DocViewModel.Event.RequestCommitFullPackTaskExceed -> {
            // The sheet would otherwise open over a running progress indicator.
            notificationBus.hideProgress()

            // The error sound plays only when the component's own check allows it; the sheet is
            // shown either way.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // isHasTask comes from the event. Only acceptance reaches the view model, through
            // onCommitFullPackTaskExceed, which takes no arguments.
            showRequestCommitFullPackTaskExceedBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                isHasTask = event.isHasTask,
                onCommit = { viewModel.onCommitFullPackTaskExceed() }
            )
        }

        // Запрос на смену упаковки.
        is DocViewModel.Event.RequestChangePack -> {
            // Hides progress but plays no sound, because a pack change is a question rather than
            // an error.
            notificationBus.hideProgress()

            // packMode chooses the box or pallet wording inside the helper; accepting calls
            // onCommitChangePack.
            showRequestChangePackBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, packMode = event.packMode,
                onCommit = { viewModel.onCommitChangePack() }
            )
        }

        /* Передача товаров сверх лимита при сканировании кода полной упаковки */
        is DocViewModel.Event.RequestCommitFullPackLimitExceed -> {
            // Unlike the task-exceed case for a full pack, this limit case plays no error sound.
            notificationBus.hideProgress()

            // Accepting calls onCommitFullPackLimitExceed with no arguments, so the view model
            // must still hold the pending pack context.
            showRequestCommitFullPackLimitExceedBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = { viewModel.onCommitFullPackLimitExceed() }
            )
        }

        // Документы выполнены.
        is DocViewModel.Event.DocsCompleted -> {
            // Completion is reported without a sheet, so only the progress indicator has to be
            // cleared.
            notificationBus.hideProgress()

            // Despite the helper's name, this shows a success snackbar with the first document's
            // number, not a bottom sheet.
            showDocsCompletedBottomSheet(
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                docs = event.docs
            )
        }

        // Проверка деталей документа при отмене строки прошла успешно.
        is DocViewModel.Event.CancelRow.CheckDetailsSuccess -> {
            // The row details were checked before this event, so the sheet only confirms the
            // cancel.
            notificationBus.hideProgress()

            // This helper is suspend and calls show directly instead of launching, so the handler
            // is suspended until show returns.
            showRequestCancelRowBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel
            )
        }

        // Запрос подтверждения использования паллеты или короба по шаблону
        is DocViewModel.Event.BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate -> {
            // The sheet needs the document context for the current scan.
            notificationBus.hideProgress()

            // doc and docInfo come from the current screen state, not from the event; only the
            // scanned barcode travels in the event.
            showRequestCommitPalletOrBoxByTemplateBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel,
                doc = docScreenState.doc,
                docInfo = docScreenState.docInfo,
                barcode = event.barcode
            )
        }

        // Запрос на подтверждение синхронизации строк документа
        is DocViewModel.Event.RequestCommitSyncDocRows -> {
            // Clears progress before asking whether unsent rows should be synchronized.
            notificationBus.hideProgress()

            // The view model is passed in whole, so the sheet calls its commit and dismiss methods
            // itself.
            showRequestCommitSyncDocRowsBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel
            )
        }

        // Не заполнены обязательные формы документа.
        is DocViewModel.Event.UnloadDoc.RequiredDocFormsNotFilled -> {
            // Required forms block the unload completely, so no retry path follows this branch.
            notificationBus.hideProgress()

            // Played before the sheet opens, so the sound and the sheet arrive together.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // This sheet has only a close button and no way to continue the unload.
            showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider
            )
        }

        // Подтвердить выгрузку с незаполненным сканированием упаковки.
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithNotFilledPack -> {
            // First of three unload confirmations that re-run the unload with more checks skipped.
            notificationBus.hideProgress()

            // Signals that the unload stopped on a check.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // On confirm, continueWithNotFilledPack re-runs the unload with pack and
            // incorrect-task checks skipped, while task differences and forms are still checked.
            showRequestUnloadWithNotFilledPackBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                isUnloadToFrontol = event.isUnloadToFrontol, doc = event.doc, isManual = event.isManual
            )
        }

        // Подтвердить выгрузку с некорректным заданием.
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithIncorrectTask -> {
            // Shown when operation checks failed during the unload.
            notificationBus.hideProgress()

            // Same error sound as the other unload confirmations.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // operationTypes chooses the message text. On confirm, continueWithIncorrectTask skips
            // pack, incorrect-task and task-difference checks, and only the forms are still
            // checked.
            showRequestUnloadWithIncorrectTaskBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                isUnloadToFrontol = event.isUnloadToFrontol, doc = event.doc,
                operationTypes = event.operationTypes, isManual = event.isManual
            )
        }

        // Подтвердить выгрузку с расхождением по заданию
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithTaskDifferences -> {
            // The last confirmation in the unload ladder.
            notificationBus.hideProgress()

            // Error sound before the question, as in the other unload branches.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // On confirm, continueWithTaskDifferences skips all four checks, forms included.
            showRequestUnloadWithTaskDifferencesBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                isUnloadToFrontol = event.isUnloadToFrontol, doc = event.doc, isManual = event.isManual
            )
        }

        // Показать перечень дополнительных шапочных форм.
        is DocViewModel.Event.ShowAdditionalHeaderForms -> {
            // The header forms arrive as a list, and the user picks one.
            notificationBus.hideProgress()

            // Picking a form and accepting navigates to it through docNavigator; nothing goes back
            // to the view model.
            showSelectAdditionalHeaderFormBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docNavigator = docNavigator,
                docHeaderForms = event.docHeaderForms
            )
        }

        // Требуется подтверждение на передачу товаров сверх задания.
        is DocViewModel.Event.NeedCommitTaskExceed -> {
            // Hides progress before asking about quantity beyond the task.
            notificationBus.hideProgress()

            // Goods beyond the task count as an error, so the sound plays before the question.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // The same docDetails, barcodeArgs and scanInfo go to both the accept callback and the
            // reject callback, so the view model can finish or drop the same scan.
            showCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
            )
        }

        is DocViewModel.Event.NeedCommitUnitTaskExceed -> {
            // Same flow as NeedCommitTaskExceed, but it ends in the unit-specific view-model
            // callbacks.
            notificationBus.hideProgress()

            // Error sound, as in the task-exceed case.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // The accept and reject callbacks receive the same three arguments from the event.
            showCommitUnitTaskExceedBottomSheet(
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
            )
        }

        // Требуется подтверждение на передачу товаров сверх доступного лимита.
        is DocViewModel.Event.NeedCommitLimitExceed -> {
            // Unlike both task-exceed branches, the limit case plays no error sound.
            notificationBus.hideProgress()

            // doc and docInfo come from the screen state so that the settings for the current
            // operation type can be looked up; actualSelectedQty comes from the event.
            showCommitLimitExceedBottomSheet(
                doc = docScreenState.doc, docInfo = docScreenState.docInfo,
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo,
                actualSelectedQty = event.actualSelectedQty
            )
        }

        // Требуется подтверждение на передачу товаров более доступного остатка на размещении.
        is DocViewModel.Event.NeedCommitPlaceQtyExceed -> {
            // No sound here either; the sheet asks about exceeding the quantity available at the
            // place.
            notificationBus.hideProgress()

            // The helper does not pass docDetails to the sheet itself; they are only captured for
            // the callbacks.
            showCommitPlaceQtyExceedBottomSheet(
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
            )
        }

        // При сканировании штрихкода ячейка, короб или паллета были применены по шаблону.
        is DocViewModel.Event.BarcodeScanned.Result.CellWasAppliedByTemplate,
        is DocViewModel.Event.BarcodeScanned.Result.BoxWasAppliedByTemplate,
        is DocViewModel.Event.BarcodeScanned.Result.PalletWasAppliedByTemplate -> {
            // The three template events share one branch, and the helper splits them again by
            // type.
            notificationBus.hideProgress()

            // The helper updates the bus and shows a warning snackbar; no sheet is involved.
            handleCellPackWasAppliedByTemplateEvent(
                event = event, docEventBus = docEventBus, resourcesProvider = resourcesProvider,
                notificationBus = notificationBus
            )
        }

        // Этот документ уже в этой ячейке // в этом коробе // в этой паллете.
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisCell,
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisBox,
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisPallet -> {
            // The three "already here" results share one branch and only show warnings.
            notificationBus.hideProgress()

            // The helper only shows a snackbar; it sends nothing on the bus.
            handleAlreadyInCellPackEvent(
                event = event, resourcesProvider = resourcesProvider, notificationBus = notificationBus
            )
        }


        // Смена паллеты/короба/ячейки.
        is DocViewModel.Event.BarcodeScanned.Result.ChangePack -> {
            // Progress is not hidden here. Pack mode is read from the screen state's doc and
            // docInfo to choose the destination.
            onChangePackClicked(docScreenState.doc, docScreenState.docInfo, docNavigator)
        }

        is DocViewModel.Event.ReadOnlyChanged -> {
            // The read-only flag goes onto the bus as is, for whichever screens subscribe.
            docEventBus.sendEvent(DocEvent.ReadOnlyChanged(event.isReadOnly))
        }

        // Нужно ввести кол-во в упаковке у документа для сканируемого артикула.
        is DocViewModel.Event.NeedEnterQtyInPack -> {
            // Clears progress before asking how many items one pack holds.
            notificationBus.hideProgress()

            // The closure captures this event's docDetails, barcodeArgs and scanInfo, so the
            // quantity entered is committed for the scan that raised the question even if later
            // events arrive.
            showEnterQtyInPackBottomSheet(
                bottomSheetState = bottomSheetState, resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope, settingsManager = settingsManager,
                onCommit = { qtyInPack ->
                    viewModel.commitQtyInPack(
                        qty = qtyInPack, docDetails = event.docDetails,
                        barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
                    )
                }
            )
        }

        // Выгрузка документа завершилась ошибкой, требуется подтверждение.
        is DocViewModel.Event.UnloadDoc.FailWithCommitComplete -> {
            // The unload failed after the checks, and the user must acknowledge or retry.
            notificationBus.hideProgress()

            // All four skip flags, isManual, the target flag, the failure and the failure handler
            // are forwarded unchanged from the event to the sheet.
            showCommitCompleteUnloadDocBottomSheet(
                bottomSheetState = bottomSheetState, coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider, positiveButtonStyle = positiveButtonStyle,
                neutralButtonStyle = neutralButtonStyle, isUnloadToFrontol = event.isUnloadToFrontol,
                doc = event.doc, isManual = event.isManual, isIgnoreForms = event.isIgnoreForms,
                isIgnorePack = event.isIgnorePack, isIgnoreIncorrect = event.isIgnoreIncorrect,
                isIgnoreTaskDifferences = event.isIgnoreTaskDifferences, viewModel = viewModel,
                failure = event.failure, failureHandler = failureHandler, settingsManager = settingsManager
            )
        }

        is DocViewModel.Event.SuchMarkCodeAlreadyScanned -> {
            // Shown when the same marking code is scanned twice.
            notificationBus.hideProgress()

            // Confirming calls cancelRow, the same call as the cancel-row sheet but with different
            // texts.
            showRequestCancelMarkRowBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel
            )
        }

        // Отправка документа на принтер.
        is DocViewModel.Event.PrintDoc.AllowedDocLabel -> {
            // The document goes to the printer before progress is hidden, the reverse of most
            // branches.
            docScreenComponent.sendDocToPrinter(doc = event.doc, qty = event.qty)
            // Progress is hidden only after the send call has returned.
            notificationBus.hideProgress()
        }

        // Отправка артикулов на принтер.
        is DocViewModel.Event.PrintDoc.AllowedArtLabels -> {
            // The list of article details is sent as one batch.
            docScreenComponent.sendArtsToPrinter(docDetailsList = event.arts)
            // As with document printing, progress is hidden after the send call.
            notificationBus.hideProgress()
        }

        // Требуется подтверждение строки при сканировании.
        is DocViewModel.Event.VerifyRow.NeedConfirmRow -> {
            // Clears progress before the row-confirmation sheet opens.
            notificationBus.hideProgress()

            // Both the verify result and the row data are passed on, so the sheet can show the
            // check and commit the row.
            showNeedConfirmRowBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                verifyDocDetailResult = event.verifyDocDetailResult, confirmRowData = event.confirmRowData
            )
        }

        // Запрос на смену офлайн-режима.
        is DocViewModel.Event.ChangeOfflineMode -> {
            // Clears progress before the offline-mode question.
            notificationBus.hideProgress()

            // The whole event is passed on, so the helper reads its own fields.
            handleChangeOfflineModeEvent(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel, event = event
            )
        }

        // Терминалу передают комплект который отсутствует в задании, запрашиваем количество.
        is DocViewModel.Event.Kit.NotFoundInTask.RequestQty -> {
            // Shows neither progress handling nor sound and goes straight to the quantity prompt.
            // The entered quantity and the event's details, scan info and barcode go to
            // onCommitKitTaskExceed.
            showInputQtyKitBottomSheet(coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, onCommit = { qty ->
                    viewModel.onCommitKitTaskExceed(
                        event.docDetails,
                        event.scanInfo,
                        event.barcodeArgs,
                        qty
                    )
                })
        }

        // Терминалу передают комплект который отсутствует в задании, запрашиваем подтверждение на передачу
        is DocViewModel.Event.Kit.NotFoundInTask.RequestCommit -> {
            // The error sound marks a kit that is not in the task.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // Two steps: the confirm sheet opens first, and only its accept opens the quantity
            // sheet. onCommitKitTaskExceed therefore runs only after both are accepted.
            showCommitKitTaskExceedBottomSheet(coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider, bottomSheetState = bottomSheetState,
                docDetails = event.docDetails, onCommit = {
                    showInputQtyKitBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        onCommit = { qty ->
                            viewModel.onCommitKitTaskExceed(
                                event.docDetails,
                                event.scanInfo,
                                event.barcodeArgs,
                                qty
                            )
                        }
                    )
                })
        }

        // Терминалу передают комплект, который уже собран.
        is DocViewModel.Event.Kit.RequestCommitAlreadyFinished -> {
            // The error sound marks a kit that is already finished.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // isMarking from the event is passed through to onCommitCollectFinishedKit along with
            // the scan data.
            showCommitCollectFinishedKit(coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider, bottomSheetState = bottomSheetState,
                docDetails = event.docDetails, onCommit = {
                    viewModel.onCommitCollectFinishedKit(
                        event.docDetails,
                        event.scanInfo,
                        event.barcodeArgs,
                        event.isMarking
                    )
                })
        }

        // Переход к процессу отмены строк документов.
        is DocViewModel.Event.CancelRows.CheckDetailsSuccess -> {
            // Checking several rows leads to a separate screen instead of a sheet.
            docNavigator.navigate(DocDestinations.Document.CancelRows.data())
        }

        else -> {
            // Обработка событий экранного состояния.
            docScreenState.handleScreenEvent(
                event = event,
                component = docScreenComponent
            ) { notificationEvent ->
                // Обработка событий уведомлений.
                coroutineScope.launch {
                    // Receives almost every collaborator, plus primaryFilledButtonStyle for its
                    // buttons.
                    notificationEvent.handleNotificationEventAction(
                        provider = resourcesProvider,
                        notificationBus = notificationBus, navigator = docNavigator,
                        component = docScreenComponent, failureHandler = failureHandler,
                        sheetState = bottomSheetState, scope = coroutineScope,
                        settings = settingsManager, sounds = soundManager,
                        buttonStyle = primaryFilledButtonStyle, viewModel = viewModel
                    )
                }
            }
        }
    }
}

/**
 * Maps an unload failure to the text shown to the user. Network failures get fixed messages. Any
 * other failure uses the handler's converted title, or the generic error text when conversion
 * returns null. For example, ServerNotRespondingFailure and NetworkNoDataFailure both map to the
 * same connection-error string.
 */
internal fun getFailureTextForCompleteUnloadDoc(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    failure: Failure
) = when (failure) {
    is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure ->
        resourcesProvider.getString(R.string.error_remote_need_active_network_connection)
    is Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure,
    is Failure.MainFailure.RemoteFailure.NetworkNoDataFailure ->
        resourcesProvider.getString(R.string.error_remote_ws_connection_error)
    is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable ->
        resourcesProvider.getString(R.string.error_remote_need_check_server_settings)
    // Matched by equality, not by `is`, because this failure is a single object; the other cases
    // are type checks.
    Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode ->
        resourcesProvider.getString(R.string.error_unload_doc_app_is_in_offline_mode)

    else -> failureHandler.convertToFailureResult(failure)?.title
        ?: resourcesProvider.getString(R.string.error_something_wrong)
}

/**
 * Handles the exit variants: finishing with a result, going back to the parent document, or asking
 * a question before leaving.
 */
private suspend fun handleViewModelExitEvent(
    event: DocViewModel.Event.ExitEvent,
    docScreenState: DocScreenState,
    viewModel: DocViewModel,
    docScreenComponent: DocScreenComponent,
    failureHandler: FailureHandler,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) {
    // Each subtype gets one action; the question branches hand the answer back to the view model.
    when (event) {

        is DocViewModel.Event.ExitEvent.Exit -> event.failure?.also {
            // Trace: with no failure, also is skipped and the elvis calls finishActivity. With a
            // failure that converts, finishWithFailureResult runs. If conversion returns null,
            // return@also calls finishActivity, and since also still returns the non-null failure,
            // the outer elvis does not run a second time.
            docScreenComponent.finishWithFailureResult(
                failureHandler.convertToFailureResult(it) ?: return@also docScreenComponent.finishActivity()
            )
        } ?: docScreenComponent.finishActivity()

        // The list of variants depends on the pack mode of the screen-state doc; the chosen index
        // goes to onCommitRequestCheckEgaisBox.
        DocViewModel.Event.ExitEvent.RequestCheckEgaisBox ->
            showRequestCheckEgaisBoxBottomSheet(
                coroutineScope,
                bottomSheetState,
                resourcesProvider,
                docScreenState.doc
            ) { viewModel.onCommitRequestCheckEgaisBox(it) }

        is DocViewModel.Event.ExitEvent.BackToParentDoc -> viewModel.backToParentDoc(event.docOutId)

        // Accepting calls onCommitRequestCheckReplacing with no arguments.
        DocViewModel.Event.ExitEvent.RequestCheckReplacing ->
            showRequestCheckReplacingBottomSheet(
                coroutineScope,
                bottomSheetState,
                resourcesProvider
            ) { viewModel.onCommitRequestCheckReplacing() }

        is DocViewModel.Event.ExitEvent.ExitAfterUnload -> {
            // The unload result carries only the document number.
            docScreenComponent.finishWithUnloadResult(docNumber = event.doc.number)
        }

        is DocViewModel.Event.ExitEvent.ExitAfterDelete -> {
            // The delete result also carries only the document number.
            docScreenComponent.finishWithDeleteResult(docNumber = event.doc.number)
        }
    }
}

/**
 * Takes the general Event type, so else -> Unit covers the types the caller never sends here.
 */
private suspend fun handleCellPackWasAppliedByTemplateEvent(
    event: DocViewModel.Event,
    docEventBus: DocEventBus,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // Each branch puts the new cell or pack on the bus before the suspending snackbar, so
    // subscribers are updated first.
    when (event) {
        is DocViewModel.Event.BarcodeScanned.Result.CellWasAppliedByTemplate -> {
            // The whole cell object goes on the bus; the snackbar only uses its name.
            docEventBus.sendEvent(DocEvent.CellChanged(event.cell))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_cell_was_changed_with_data, event.cell.name
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.BoxWasAppliedByTemplate -> {
            // A box and a pallet both become PackChanged; only the message string differs.
            docEventBus.sendEvent(DocEvent.PackChanged(event.pack))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_box_was_changed_with_data, event.pack
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.PalletWasAppliedByTemplate -> {
            // Same bus event as for a box, with the pallet wording in the snackbar.
            docEventBus.sendEvent(DocEvent.PackChanged(event.pack))
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.notification_doc_pallet_was_changed_with_data, event.pack
                    )
                )
            )
        }

        else -> Unit
    }
}

/**
 * Takes the general Event type; else -> Unit ignores other events.
 */
private suspend fun handleAlreadyInCellPackEvent(
    event: DocViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // Only warning snackbars are shown; the bus and the view model are not touched.
    when (event) {
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisCell -> {
            // event.cell goes into the string directly, whereas the template case uses cell.name.
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_cell_with_data, event.cell
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisBox -> {
            // The pack value fills the box message.
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_box_with_data, event.pack
                    )
                )
            )
        }

        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisPallet -> {
            // The pack value fills the pallet message.
            notificationBus.showSnackbar(
                SnackbarParams.byWarning(
                    message = resourcesProvider.getString(
                        R.string.error_doc_already_in_this_pallet_with_data, event.pack
                    )
                )
            )
        }

        else -> Unit
    }
}

/**
 * Asks whether to unload despite differences from the task.
 */
private suspend fun showRequestUnloadWithTaskDifferencesBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean,
) {
    // show runs in a launched coroutine, so this function returns without waiting for the sheet.
    coroutineScope.launch {
        // The fourth argument is passed by position as false, without a name.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_task_change_continue_unload_question),
                false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // The click lambda is not suspend, so it launches a coroutine to call hide.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // Called after hide, so the unload starts with the sheet state free for a
                        // sheet raised by the next event.
                        continueWithTaskDifferences(isUnloadToFrontol, viewModel, doc, isManual)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // Declining only closes the sheet, and the unload is not retried.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }

}

/**
 * Asks for the number of items in one pack; the quantity goes back through onCommit.
 */
private suspend fun showEnterQtyInPackBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    settingsManager: SettingsManager,
    onCommit: (Int) -> Unit
) {
    // The title is read once, before the sheet is built.
    val title = resourcesProvider.getString(R.string.dialog_doc_details_enter_qty_in_pack_title)
    // The input starts at 1.
    val value = mutableStateOf(1)
    // Whether the keyboard opens at once follows the user's quantity-keyboard setting.
    val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity
    // The corrector accepts positive integers only.
    val keyboardCorrector = KeyboardCorrector(typeCorrector = TypeCorrector.INT_POSITIVE)
    // The data state starts as SUCCESS, so the sheet opens ready for input.
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))

    // The accept callback receives an Int?. The sheet is always hidden, but onCommit runs only
    // when the value is not null.
    val commitTitleAndIce: Pair<String, (Int?) -> Unit> = Pair(resourcesProvider.getString(R.string.action_accept)) { q ->
        coroutineScope.launch {
            // The sheet is hidden before onCommit runs.
            bottomSheetState.hide()
            q?.also(onCommit)
        }
    }

    // Cancelling only hides the sheet and calls nothing else.
    val cancelTitleAndIce: Pair<String, () -> Unit> = Pair(resourcesProvider.getString(R.string.action_cancel)) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

    // Not launched: the caller stays suspended until show returns. isCancelable is false, so the
    // user has to pick a button.
    bottomSheetState.show(
        AppBottomSheetState.Content.EditInt(
            dataState = bottomSheetDataState,
            isShowKeyboard = showKeyboard,
            valueState = value,
            title = title,
            positive = commitTitleAndIce,
            negative = cancelTitleAndIce,
            isCancelable = false,
            keyboardCorrector = keyboardCorrector,
        )
    )
}

// Asks whether to unload a document whose task was completed incorrectly; the message depends on
// which operation checks failed.
private suspend fun showRequestUnloadWithIncorrectTaskBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    operationTypes: List<OperationTypeCheck>,
    isManual: Boolean
) {
    // Launched, so the caller returns right away.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_title),
                text = when {
                    // The combined case is tested first, since the single SELECT test would
                    // otherwise catch it. INSERT_BY_SELECT is reached only when neither SELECT nor
                    // INSERT is present. Example: [INSERT, INSERT_BY_SELECT] shows the insert
                    // message, and an empty list shows the generic message.
                    operationTypes.containsAll(listOf(OperationTypeCheck.SELECT, OperationTypeCheck.INSERT)) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)

                    // Here SELECT is present without INSERT.
                    operationTypes.contains(OperationTypeCheck.SELECT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_select_message)

                    // Here INSERT is present without SELECT.
                    operationTypes.contains(OperationTypeCheck.INSERT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_insert_message)

                    // Checked only after both plain types were ruled out.
                    operationTypes.contains(OperationTypeCheck.INSERT_BY_SELECT) ->
                        resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_insert_by_select_message)

                    else -> resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_message)
                },
                question = resourcesProvider.getString(R.string.dialog_question_doc_was_complete_incorrect_question),
                isCancelable = false,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // The click lambda launches a coroutine to hide the sheet and then continue.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // The sheet is hidden before the unload is retried with more checks
                        // skipped.
                        continueWithIncorrectTask(isUnloadToFrontol, viewModel, doc, isManual)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // Declining closes the sheet and nothing else.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Asks whether to unload even though the pack was not entered; the buttons use pack-specific
 * labels.
 */
private suspend fun showRequestUnloadWithNotFilledPackBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean
) {
    // show is launched and not awaited.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_title),
                text = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_message),
                question = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_question),
                isCancelable = false,
                positive = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_positive) to {
                    // Accepting hides the sheet and then retries the unload.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        // The unload is retried with pack and incorrect-task checks skipped.
                        continueWithNotFilledPack(
                            isUnloadToFrontol,
                            viewModel,
                            doc,
                            isManual
                        )
                    }
                },
                negative = resourcesProvider.getString(R.string.dialog_pack_was_not_entered_action_negative) to {
                    // Declining only closes the sheet.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Informs the user that required forms block the unload and offers no way forward.
 */
private suspend fun showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) {
    // Launched, so the event handler returns immediately.
    coroutineScope.launch {
        // isCancelable is true and only the negative button is set.
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_title),
                text = resourcesProvider.getString(R.string.dialog_unable_to_unload_doc_when_required_forms_blank_message),
                isCancelable = true,
                negative = resourcesProvider.getString(R.string.action_close) to {
                    // Closing only hides the sheet.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Retries the unload with every check skipped; the earlier confirmations already covered pack,
 * incorrect task and forms.
 */
internal fun continueWithTaskDifferences(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    // All four ignore flags are true.
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        isIgnorePack = true,
        isIgnoreIncorrect = true,
        isIgnoreTaskDifferences = true,
        isIgnoreForms = true,
    )
}

/**
 * Retries the unload with everything skipped except forms.
 */
internal fun continueWithIncorrectTask(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    // isIgnoreForms stays false, so only the forms are still checked.
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        isIgnorePack = true,
        isIgnoreIncorrect = true,
        isIgnoreTaskDifferences = true,
        isIgnoreForms = false,
    )
}

/**
 * Retries the unload with pack and incorrect task skipped.
 */
internal fun continueWithNotFilledPack(
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean
) {
    // Task differences and forms are still checked on this retry.
    viewModel.unloadDoc(
        doc = doc,
        isManual = isManual,
        isUnloadToFrontol = isUnloadToFrontol,
        isIgnorePack = true,
        isIgnoreIncorrect = true,
        isIgnoreTaskDifferences = false,
        isIgnoreForms = false,
    )
}

/**
 * Asks whether to cancel the last row. show is awaited directly here, not launched.
 */
private suspend fun showRequestCancelRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel
) {
    // isCancelable is not given, so the sheet's default applies.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_title),
            text = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_message),
            question = resourcesProvider.getString(R.string.dialog_question_doc_cancel_last_detail_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // The lambda launches, hides the sheet, and then cancels the row.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // Called only after the sheet is hidden.
                    viewModel.cancelRow()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                // Declining only closes the sheet.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * The same cancelRow flow as the row sheet, but with texts and labels about marking codes.
 */
private suspend fun showRequestCancelMarkRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel
) {
    // Awaited directly; the caller stays suspended until show returns.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_title),
            text = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_message),
            question = resourcesProvider.getString(R.string.dialog_doc_cancel_mark_row_question),
            positive = resourcesProvider.getString(R.string.action_cancel_mark_row_close) to {
                // Hides the sheet, then cancels the row.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.cancelRow()
                }
            },
            negative = resourcesProvider.getString(R.string.action_cancel_mark_row_cancel) to {
                // Closes the sheet without a call to the view model.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

/**
 * Shows the action selector for EGAIS box or pallet pack mode.
 * The index of the selected action is returned via [onCommit].
 */
private suspend fun showRequestCheckEgaisBoxBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    onCommit: (Int) -> Unit
) {
    // PALLET gets the pallet list; every other mode, BOX included, gets the box list.
    val arrayId = if (doc.template.selectSettings.usePackMode == UsePack.PALLET) {
        R.array.doc_pack_egais_pallet_variants
    } else {
        R.array.doc_pack_egais_box_variants
    }
    // Awaited directly, not launched.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.SelectStringFromList(
            title = resourcesProvider.getString(R.string.title_select_action),
            selectedValueState = mutableStateOf(-1),
            values = resourcesProvider.getStringArray(id = arrayId).toList(),
            onSelect = { pos, _ ->
                pos?.let {
                    // A null position is ignored, so the sheet stays open. A real index hides the
                    // sheet and then goes to onCommit.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommit(pos)
                    }
                }
            },
            negative = (resourcesProvider.getString(R.string.action_cancel) to {
                // Cancelling closes the sheet and does not call onCommit.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

// ===================== Bottom sheet builders =====================

/**
 * Shows confirmation sheet for changing the pack list (box/pallet is ready).
 */
private suspend fun showRequestChangePackBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    packMode: UsePack,
    onCommit: () -> Unit
) {
    // BOX gets the box texts; any other mode, for example UsePack.SET, gets the pallet texts.
    val (title, msg, question) =
        when (packMode) {
            UsePack.BOX -> Triple(
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_title),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_message),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_box_is_ready_change_pack_list_question)
            )

            else -> Triple(
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_title),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_message),
                resourcesProvider.getString(R.string.dialog_question_doc_warning_pallet_is_ready_change_pack_list_question)
            )
        }
    // Awaited by the caller.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = title,
            text = msg,
            question = question,
            positive = (resourcesProvider.getString(R.string.action_yes) to {
                // Hides the sheet, then calls onCommit.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            negative = (resourcesProvider.getString(R.string.action_no) to {
                // Declining only closes the sheet.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows confirmation sheet for marking cell as finished.
 */
private suspend fun showCommitFinishCellBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    // Only FinishCell calls this, and its onCommit calls viewModel.finishCell.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_title),
            text = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_message),
            question = resourcesProvider.getString(R.string.dialog_question_ask_set_cell_is_finished_question),
            positive = (resourcesProvider.getString(R.string.action_yes) to {
                // Hides first, then finishes the cell.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            negative = (resourcesProvider.getString(R.string.action_no) to {
                // Declining leaves the cell unfinished.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows confirmation sheet when the pallet limit is exceeded during verification.
 */
private suspend fun showRequestCommitFullPackLimitExceedBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    // The strings describe a pallet limit being exceeded during verification.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_title),
            text = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_message),
            question = resourcesProvider.getString(R.string.error_doc_verify_pallet_limit_exceeded_question),
            positive = (resourcesProvider.getString(R.string.action_yes) to {
                // Hides first, then accepts the limit.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            negative = (resourcesProvider.getString(R.string.action_no) to {
                // Declining only closes the sheet.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

/**
 * Shows success snackbar with the number of the first completed document.
 */
private suspend fun showDocsCompletedBottomSheet(
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    docs: List<Doc>
) {
    // When the list is empty, an empty string fills the number slot instead of failing.
    notificationBus.showSnackbar(
        SnackbarParams.bySuccess(
            message = resourcesProvider.getString(
                R.string.dialog_doc_was_completed_with_data_title,
                docs.firstOrNull()?.number ?: ""
            )
        )
    )
}

/**
 * Shows confirmation sheet when the document position selected for insertion is lost.
 */
internal suspend fun showRequestCheckReplacingBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onCommit: () -> Unit
) {
    // Also used outside this file, since it is internal.
    bottomSheetState.show(
        content = AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_title),
            text = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_message),
            question = resourcesProvider.getString(R.string.dialog_question_insert_by_select_doc_position_lost_question),
            positive = (resourcesProvider.getString(R.string.action_yes) to {
                // Hides first, then confirms.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            }),
            negative = (resourcesProvider.getString(R.string.action_no) to {
                // Declining only closes the sheet.
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            })
        )
    )
}

// region Контент ------------------------------------------------------------------------------------------------------
@Composable
internal fun DocScreenContent(state: DocScreenState) {
    // Chooses the body by the screen state's current value.
    when (state.state) {
        DocScreenState.ScreenState.LOADING -> {
            // Shows the loading view while the document loads.
            LoadingContent()
        }

        DocScreenState.ScreenState.USUAL -> {
        }
    }
}

// endregion Контент ---------------------------------------------------------------------------------------------------

// region Нажатие на некоторые элементы --------------------------------------------------------------------------------
private fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    // Not suspend: it launches the suspending sheet, so callers in the event handler do not wait
    // for it.
    coroutineScope.launch {
        // The same docDetails, scanInfo and barcodeArgs go to both callbacks, so accept and reject
        // act on the same scan.
        showDocCommitTaskExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState, docDetails,
            { viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

private fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    // Launched, the same as the task-exceed wrapper.
    coroutineScope.launch {
        // Ends in the unit-specific accept or reject call.
        showDocCommitUnitTaskExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState, docDetails,
            { viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

private fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
    actualSelectedQty: Float
) {
    // Launched, so the event handler continues without waiting.
    coroutineScope.launch {
        // The settings are taken from the doc for docInfo's current operation type.
        // actualSelectedQty is passed along for the sheet to show.
        showDocCommitLimitExceedBottomSheet(
            coroutineScope, resourcesProvider,
            bottomSheetState,
            docDetails,
            doc.getSettingsByType(docInfo.operationType),
            actualSelectedQty,
            { viewModel.onCommitLimitExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

private fun showCommitPlaceQtyExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
) {
    // Launched, like the other exceed wrappers.
    coroutineScope.launch {
        // Only the callbacks get the scan data; the sheet itself receives no details.
        showDocCommitPlaceQtyExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState,
            { viewModel.onCommitPlaceQtyExceed(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitPlaceQtyRejected(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

// endregion Нажатие на некоторые элементы -----------------------------------------------------------------------------

// region Диалоги -------------------------------------------------------------------------------------------------------
private suspend fun showSelectAdditionalHeaderFormBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docNavigator: DocNavigator,
    docHeaderForms: List<DocFormEntity>
) {
    // Accept starts disabled until a form is selected.
    val bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, isPositiveEnabled = false))
    val selectedForm = mutableStateOf<DocFormEntity?>(null)
    // Awaited by the caller.
    bottomSheetState.show(
        AppBottomSheetState.Content.SelectFromFlowList(
            dataState = bottomSheetData,
            // the tapped form's index, read by Accept (without it Accept got no form)
            selectedValueState = mutableStateOf(-1),
            title = resourcesProvider.getString(R.string.dialog_doc_select_form_title),
            values = docHeaderForms,
            // Any selection makes the sheet valid, so the accept button becomes available
            onSelect = { _, _ ->
                bottomSheetData.value = BottomSheetData(BottomSheetDataState.SUCCESS, isPositiveEnabled = true)
            },
            textItem = { _, entity -> entity.title.orEmpty() },
            positive = Pair(resourcesProvider.getString(R.string.action_accept)) { _, entity ->
                entity?.let { selectedEntity ->
                    coroutineScope.launch {
                        // Hides the sheet before navigating.
                        bottomSheetState.hide()
                        // Opens the chosen header form; the second argument is false.
                        docNavigator.navigateToAdditionalForm(DocFormNavigationData.Header(selectedEntity, false))
                    }
                }
                // Makes the lambda return Unit, since entity?.let would otherwise return a Job or
                // null.
                Unit
            }
        )
    )
}
// endregion Диалоги ---------------------------------------------------------------------------------------------------

suspend fun onDocActionClicked(
    doc: Doc,
    docInfo: DocInfo,
    action: DocAction,
    viewModel: DocViewModel,
    navigator: DocNavigator,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    docEventBus: DocEventBus
) {
    // Each action is mapped to exactly one view-model call, navigation, bus event or sheet.
    when (action) {
        is DocAction.SetupFields -> {
            // isFromDoc tells the settings screen that it was opened from a document.
            navigator.navigate(
                SettingsDestinations.Settings.DocFields.data(
                    isFromDoc = true
                )
            )
        }
        is DocAction.OpenFastAccess -> {
            // The view model decides how fast access opens.
            viewModel.onRequestOpenFastAccess()
        }
        is DocAction.Sync -> {
            // Sends the document's unsent rows.
            viewModel.syncDocNotSendRows()
        }
        is DocAction.TakeDocPhoto -> {
            // The photo flow starts in the view model.
            viewModel.onRequestDocPhoto()
        }
        is DocAction.CancelLastRow -> {
            // The view model checks the row first; a successful check arrives as
            // CheckDetailsSuccess and opens the cancel sheet.
            viewModel.onRequestCancelRow()
        }
        is DocAction.CommitFullPack -> {
            // The default arguments apply to commitFullPack here.
            viewModel.commitFullPack()
        }
        is DocAction.SelectDocument -> {
            // Opens selection of child documents.
            navigator.navigateToChooseChildDocs()
        }
        is DocAction.UnloadToFrontol -> {
            // A manual unload to the other target. The skip flags keep their defaults, so every
            // check runs.
            viewModel.unloadDoc(
                doc = doc,
                isManual = true,
                isUnloadToFrontol = true
            )
        }
        is DocAction.FinishCell -> {
            // Asks for confirmation before viewModel.finishCell runs.
            showCommitFinishCellBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = {
                    viewModel.finishCell()
                }
            )
        }
        is DocAction.ChangePack -> {
            // Uses the same pack-mode routing as the ChangePack event.
            onChangePackClicked(
                doc = doc,
                docInfo = docInfo,
                navigator = navigator
            )
        }
        is DocAction.Postpone -> {
        }
        is DocAction.AdditionalForms -> {
            // The view model loads the forms and answers with ShowAdditionalHeaderForms.
            viewModel.navigateToAdditionalHeaderForms()
        }
        is DocAction.PrintDoc -> {
            // The view model decides what may be printed and answers with a PrintDoc event.
            viewModel.printDoc(doc = doc)
        }
        is DocAction.AddAction -> {
            // Forwarded on the bus for a subscriber to handle.
            docEventBus.sendEvent(DocEvent.RequestAddAction)
        }
        is DocAction.ChangeFilter -> {
            // Forwarded on the bus as well.
            docEventBus.sendEvent(DocEvent.RequestChangeFilter)
        }
        is DocAction.ChangeOperationType.ToSelect -> {
            // The second parameter keeps its default value.
            viewModel.changeOperationTypeTo(OperationType.SELECT)
        }
        is DocAction.ChangeOperationType.ToInsert -> {
            // Same call as above, but switching to INSERT.
            viewModel.changeOperationTypeTo(OperationType.INSERT)
        }
        is DocAction.ManualEnterArt.Enable -> {
            // Turns manual article entry on.
            viewModel.changeManualEnterMode(isEnabled = true)
        }
        is DocAction.ManualEnterArt.Disable -> {
            // Turns manual article entry off.
            viewModel.changeManualEnterMode(isEnabled = false)
        }
        is DocAction.OpenCheckKi -> {
            // Opens an operation outside the document flow.
            navigator.navigate(MainDestinations.Operations.CheckKi.data())
        }
        is DocAction.OpenPrintTicket -> {
            // Opens the printing operation.
            navigator.navigate(MainDestinations.Operations.Printing.data())
        }
        is DocAction.OpenFindRfid -> {
            // Opens the RFID search operation.
            navigator.navigate(MainDestinations.Operations.RfidSearch.data())
        }
        is DocAction.PinDoc.Pin -> {
            // Pins the document.
            viewModel.setDocPinned(isPin = true)
        }
        is DocAction.PinDoc.Unpin -> {
            // Unpins the document.
            viewModel.setDocPinned(isPin = false)
        }
        is DocAction.UnloadDoc -> {
            // A manual unload with the default target and all checks.
            viewModel.unloadDoc(
                doc = doc,
                isManual = true
            )
        }
        is DocAction.TakeDocToWork -> {
            // isConfirmed is false, so the view model may still ask first.
            viewModel.takeDocToWork(doc = doc, isConfirmed = false)
        }
        is DocAction.EnterKit -> {
            // Forwarded on the bus for kit entry.
            docEventBus.sendEvent(DocEvent.RequestEnterKit)
        }
        is DocAction.CancelRows -> {
            // A successful check arrives as CancelRows.CheckDetailsSuccess, which navigates to the
            // cancel-rows screen.
            viewModel.onRequestCancelRows()
        }
    }
}

/**
 * Chooses the pack screen by the pack mode of the current operation.
 */
private suspend fun onChangePackClicked(
    doc: Doc,
    docInfo: DocInfo,
    navigator: DocNavigator
) {
    // The settings depend on the operation type, so select and insert can use different modes.
    val settings = doc.getSettingsByType(docInfo.operationType)

    // BEFORE_ART, PALLET, BOX and SET open the pack flow; any other mode opens plain pack entry.
    // For example, BOX goes to navigateToPack.
    if (settings.usePackMode in listOf(
            UsePack.BEFORE_ART,
            UsePack.PALLET,
            UsePack.BOX,
            UsePack.SET
        )
    ) {
        navigator.navigateToPack()
    } else {
        navigator.navigate(DocDestinations.Document.Pack.Enter.data())
    }
}

/**
 * Asks for a kit quantity. The keyboard always opens, unlike the pack-quantity sheet, which
 * follows a setting.
 */
private fun showInputQtyKitBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: (qty: Int) -> Unit
) {
    // Launched, so callers, including a sheet button, return immediately.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(1),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
                title = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_task_input_qty_title
                ),
                isShowKeyboard = true,
                positive = Pair<String, (Int) -> Unit>(
                    resourcesProvider.getString(
                        R.string.dialog_doc_details_kit_task_input_qty_positive_button
                    ),
                    { qty: Int ->
                        coroutineScope.launch {
                            // The accept callback takes a non-null Int and hides the sheet before
                            // committing.
                            bottomSheetState.hide()
                            // Runs after hide.
                            onCommit(qty)
                        }
                    }
                ),
                negative = Pair<String, () -> Unit>(
                    resourcesProvider.getString(
                        R.string.dialog_doc_details_kit_task_input_qty_negative_button
                    ),
                    {
                        // Cancelling only closes the sheet.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    }
                ),
            )
        )
    }
}

/**
 * Launches the shared kit sheet and passes onCommit through unchanged.
 */
private fun showCommitKitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    // Not awaited by the caller.
    coroutineScope.launch {
        // Only accepting reaches onCommit, which in the event handler opens the quantity sheet.
        showDocCommitKitTaskExceedBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            docDetails = docDetails,
            onCommit = { onCommit() }
        )
    }
}

/**
 * Asks whether to collect a kit that is already finished and shows the article name as a chip.
 */
private suspend fun showCommitCollectFinishedKit(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    docDetails: DocDetails,
    onCommit: () -> Unit
) {
    // Awaited, since this function is suspend.
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitTextWithChips(
            title = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_title
            ),
            text = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_message_with_data
            ),
            textValues = mutableListOf(
                docDetails.art?.name ?: ""
            ),
            question = resourcesProvider.getString(
                R.string.dialog_doc_details_kit_already_finished_question
            ),
            positive = Pair<String, () -> Unit>(
                first = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_already_finished_positive_button
                ),
                second = {
                    coroutineScope.launch {
                        // Hides the sheet before committing.
                        bottomSheetState.hide()
                        // Runs after hide.
                        onCommit()
                    }
                }
            ),
            negative = Pair<String, () -> Unit>(
                first = resourcesProvider.getString(
                    R.string.dialog_doc_details_kit_already_finished_negative_button
                ),
                second = {
                    coroutineScope.launch {
                        // Declining only closes the sheet.
                        bottomSheetState.hide()
                    }
                }
            ),
        )
    )
}

/**
 * Composable because it reads LocalResources and the MaterialTheme colors; it returns a model and
 * draws nothing itself.
 */
@Composable
internal fun readOnlyFloatingIndicator(): AppFloatingIndicator {
    // Resources come from the composition, not from ResourcesProvider.
    val resources = LocalResources.current
    // The first two positional arguments are passed as given, followed by the label, the eye icon
    // and the color pair.
    return AppFloatingIndicator(
        1,
        0,
        resources.getString(R.string.title_mode_read_only),
        R.drawable.icon_circle_eye_fill,
        ColorPair(
            MaterialTheme.colors.reliefPrimaryVariant,
            MaterialTheme.colors.reliefVariant,
        )
    )
}

/**
 * A full-width unload button with side and bottom padding from the theme and 8dp on top.
 */
@Composable
internal fun UnloadBottomBarButton(onUnloadClicked: () -> Unit) {
    val resources = LocalResources.current
    // Clicking calls onUnloadClicked directly, with no confirmation.
    AppButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.contentSide,
                top = 8.dp,
                end = AppPadding.contentSide,
                bottom = AppPadding.contentBottom,
            ),
        text = resources.getString(R.string.action_doc_unload),
        onClick = onUnloadClicked,
        style = positiveFilledButtonStyle(),
    )
}

@Composable
fun DocScreenStub() {
    // Draws an empty Box with no size and no content.
    Box(modifier = Modifier) {}
}

// Preview helpers that build a stub view model and a stub screen state for the document screen.
private fun getPreviewViewModel(
    mockedStepManager: DocStepManager,
    mockedDocEventBus: DocEventBus,
    mockedScanManager: ScanManager,
): DocViewModel {
    // An anonymous subclass whose overrides return fixed values or do nothing.
    return object : DocViewModel() {
        override fun getDocEventBus() = mockedDocEventBus
        /**
         * A fresh flow that never emits, so previews show no step change.
         */
        override fun getStepFlow(): SharedFlow<DocStepManager.DocStepItem> = MutableSharedFlow<DocStepManager.DocStepItem>(extraBufferCapacity = 1).asSharedFlow()
        /**
         * Reports the document as loaded, so previews skip loading.
         */
        override fun isDocLoaded(): Boolean = true
        override fun getStepManager(): DocStepManager = mockedStepManager
        override val scanManager: ScanManager = mockedScanManager
        /**
         * Reports not being in a step.
         */
        override suspend fun isInStep(): Boolean = false
        override fun commitQtyInPack(qty: Int, docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {}
        override suspend fun onBarcodeScanned(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {}
        override suspend fun onRfidScanned(rfidArgs: RFIDArgs) {}
        override suspend fun onNfcScanned(message: NfcMessage) {}
        override suspend fun navigateToStep(docStepState: DocStepState, isRepeatable: Boolean, params: Bundle?) {}
        override suspend fun navigateToFirstStep() {}
        override suspend fun navigateToBackStep() {}
        override suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep?) {}
        override fun isRfidScannerVisible(): Boolean = true
        override fun isRfidScannerChecked(): Boolean = true
        override fun changeRfidScannerMode(isEnabled: Boolean) {}
        override fun isScanKmOnlyVisible(): Boolean = true
        override fun isScanKmOnlyChecked(): Boolean = true
        override fun isRepeatArtScanVisible(): Boolean = true
        override fun isRepeatArtScanEnabled(): Boolean = true
        override fun changeScanKmOnlyMode(isEnabled: Boolean) {}
        override fun changeManualEnterMode(isEnabled: Boolean) {}
        override fun loadDocActions() {}
        override fun changeFastScanMode(isEnabled: Boolean) {}
        override fun changeManualEnterMode() {}
        override fun loadDoc(docOutId: String, isInitialLoading: Boolean) {}
        override fun commitFullPack(isNeedCheckTask: Boolean, isNeedCheckLimit: Boolean) {}
        override fun onCommitFullPackTaskExceed() {}
        override fun onCommitFullPackLimitExceed() {}
        override fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)  {}
        override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)  {}
        override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?){}
        override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {}
        override fun onCommitKitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?, qty: Int) {}
        override fun onCommitCollectFinishedKit(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            isMarking: Boolean
        ) {}
        override fun onCommitChangePack() {}
        override fun onArtCleared() {}
        override fun onCommitRequestSyncRows(isNeverAsk: Boolean){}
        override fun onCommitRequestCheckEgaisBox(index: Int) {}
        override fun onDismissRequestSyncRows(isNeverAsk: Boolean) {}
        override fun finishCell() {}
        override fun setDocPinned(isPin: Boolean) {}
        override fun syncDocNotSendRows() {}
        override fun synchronizeDoc() {}
        override fun onExitFromDoc() {}
        override suspend fun fillDocInfo(resultLoad: LoadDocUseCase.Result, operationType: OperationType?) {}
        override fun changeOperationTypeTo(operationType: OperationType, isNeedClearPreviousDocDetails: Boolean) {}
        override fun changeOperationTypeByHotkey() {}
        /**
         * Never asks to load from the server.
         */
        override fun isNeedLoadDataFromRemote(doc: Doc): Boolean {
            return false
        }
        /**
         * Never asks for the replacing check.
         */
        override fun isNeedRequestCheckReplacing(): Boolean {
            return false
        }
        override suspend fun commitStep(params: DocStepParams.Out) {}
        override fun setCompletedDocStatus(doc: Doc) {}
        override suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent) {}
        override fun changeUserFiltersUsage(isEnabled: Boolean) {}
        override fun setDocLocal(onContinue: (() -> Unit)?) {}
        override fun onRequestOpenFastAccess() {}
        override fun checkParentDocToUnload() {}
        override fun backToParentDoc(docOutId: String) {}
        override fun clearTempDocPhoto() {}
        override fun requestEnableOfflineMode(onContinue: () -> Unit) {}
        /**
         * Always allows going back a step.
         */
        override fun isCanNavigateToBackStep(): Boolean {
            return true
        }
        override fun onConnectionStateChanged(state: ConnectionState) {}
        override fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String) {}
        override fun insertConfirmedRow(confirmRowData: DocViewModel.ConfirmRowData) {}
        override fun cancelRow() {}
        /**
         * Returns false, so the back press is not consumed here.
         */
        override fun handleBackPressed(): Boolean = false
        override fun cancelLoadDoc() {}
        override fun onRequestCancelRow() {}
        override fun onRequestCancelRows() {}
        override fun onRepeatArtScanChanged(isEnabled: Boolean) {}
        override fun requestUnloadDoc() {}
        override fun unloadDoc(
            doc: Doc,
            isManual: Boolean,
            isUnloadToFrontol: Boolean,
            isIgnoreForms: Boolean,
            isIgnorePack: Boolean,
            isIgnoreIncorrect: Boolean,
            isIgnoreTaskDifferences: Boolean
        ) {}
        override fun onCommitRequestCheckReplacing() {}

        override fun onRequestDocPhoto() {}
        override fun saveDocPhoto() {}

        override fun printDoc() {}
        override fun printDoc(doc: Doc) {}

        override fun continueDoc() {}
        override fun cancelContinueDoc() {}

        override fun deleteDoc(isConfirmed: Boolean) {}
        override fun cancelDeleteDoc() {}

        override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {}
        override fun clearDoc(doc: Doc, isConfirmed: Boolean) {}
        override fun cancelClearDoc() {}

        override fun cancelUnloadDoc() {}

        override fun navigateToAdditionalHeaderForms() {}

        /**
         * Sequence scan is off in previews.
         */
        override fun isUseSequenceScan(): Boolean =
            false
    }
}

/**
 * Builds a screen state for previews; every field comes from the arguments or a fixed default.
 */
private fun getPreviewScreenState(
    state: DocScreenState.ScreenState,
    licenseProvider: LicenseProvider,
    isDocLoaded: Boolean = true,
    isShowUnloadOnMain: Boolean = false,
    isCanUnloadDoc: Boolean = false,
    isDocStepRoute: Boolean = false,
    isFavoriteActionsOpened: Boolean = false,
    menuActions: List<DocMenuItem>? = null,
    favoriteActions: List<DocFavoriteActionItem>? = null,
): DocScreenState {
    // An anonymous subclass; its setters do nothing.
    return object : DocScreenState() {
        override var state: DocScreenState.ScreenState = state
        /**
         * A default Doc with no data.
         */
        override var doc: Doc = Doc()
        /**
         * DocInfo is built with the given license provider.
         */
        override var docInfo: DocInfo = DocInfo(licenseProvider)
        override var isDocLoaded: Boolean = isDocLoaded
        override var operationType: OperationType? = OperationType.SELECT
        override var isCanUnloadDoc: Boolean = isCanUnloadDoc
        /**
         * Fixed, because resetShowUnloadOnMain does nothing here.
         */
        override val isShowUnloadOnMain: Boolean = isShowUnloadOnMain
        override var isBackPressedForPalletHandled: Boolean = false
        override val isFavoriteActionsOpened: Boolean = isFavoriteActionsOpened
        override val menuActions: List<DocMenuItem>? = menuActions
        override val favoriteActions: List<DocFavoriteActionItem>? = favoriteActions
        override val isDocStepRoute: Boolean = isDocStepRoute
        override fun setupFavoriteActionsOpened(value: Boolean) { }
        /**
         * Does nothing, so the unload-button flag keeps its initial value.
         */
        override fun resetShowUnloadOnMain() { }
        override fun setupDocStepRoute(value: Boolean) { }
        /**
         * Does nothing and never calls the notification callback, so events that reach else in a
         * preview produce no effect.
         */
        override suspend fun handleScreenEvent(
            event: DocViewModel.Event,
            component: DocScreenComponent,
            notificationEvent: suspend (DocScreenState.NotificationEvent) -> Unit
        ) { }
    }
}
