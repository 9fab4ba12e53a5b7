package com.galnodex.datamobilex.ui.presentation.doc.main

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

/**
 * Maps one DocViewModel event to a UI action: navigation, a bus message, a bottom sheet or a
 * sound. Events with no branch of their own go to docScreenState in the else branch. Before any
 * branch runs, the manual-unload flag on the main screen may be reset.
 */
private suspend fun handleViewModelEvent(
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
    // This runs before the when, for every event except these four. So the manual-unload button
    // state is cleared even for events that then fall through to the else branch. LoadActions,
    // CellCompleted, AfterInsertRow and PlaySound keep the current state. An event type added to
    // this list will also stop resetting it.
    if (event !is DocViewModel.Event.LoadActions &&
        event !is DocViewModel.Event.CellCompleted &&
        event !is DocViewModel.Event.AfterInsertRow &&
        event !is DocViewModel.Event.PlaySound
    ) {
        // Сбрасываем состояние для показа кнопки для ручной выгрузки документа.
        docScreenState.resetShowUnloadOnMain()
    }

    // Scan events (barcode, RFID, NFC) are only forwarded to docEventBus. They do not touch the
    // progress indicator or play a sound here.
    when (event) {
        is DocViewModel.Event.RequestPack -> {
            docNavigator.navigate(DocDestinations.Document.Pack.Enter.data())
        }

        // Отправляем отсканированный штрихкод через шину.
        is DocViewModel.Event.BarcodeScanned.Result.SendBarcode -> {
            docEventBus.sendEvent(
                DocEvent.BarcodeScanned(
                    event.barcodeArgs,
                    event.isFromCameraScanner
                )
            )
        }

        // Отправляем считанную RFID-метку через шину.
        is DocViewModel.Event.RfidScanned.SendRfid -> {
            docEventBus.sendEvent(DocEvent.RfidScanned(event.rfidArgs))
        }

        is DocViewModel.Event.SendNfc -> {
            docEventBus.sendEvent(DocEvent.NfcScanned(event.message))
        }

        is DocViewModel.Event.ExitEvent -> {
            notificationBus.hideProgress()

            // The progress indicator is hidden before exit handling starts, so it is already gone
            // when that handling shows a sheet or leaves the screen.
            handleViewModelExitEvent(
                event = event, docScreenState = docScreenState,
                viewModel = viewModel, docScreenComponent = docScreenComponent,
                failureHandler = failureHandler, coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState, resourcesProvider = resourcesProvider
            )
        }

        /* Передача товаров более чем в задании при сканировании кода полной упаковки */
        is DocViewModel.Event.RequestCommitFullPackTaskExceed -> {
            notificationBus.hideProgress()

            // The error sound plays before the sheet opens. Only some confirmation branches do
            // this. RequestChangePack, NeedCommitLimitExceed and NeedCommitPlaceQtyExceed show
            // their sheets without a sound.
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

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
            notificationBus.hideProgress()

            showRequestChangePackBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, packMode = event.packMode,
                onCommit = { viewModel.onCommitChangePack() }
            )
        }

        /* Передача товаров сверх лимита при сканировании кода полной упаковки */
        is DocViewModel.Event.RequestCommitFullPackLimitExceed -> {
            notificationBus.hideProgress()

            showRequestCommitFullPackLimitExceedBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                onCommit = { viewModel.onCommitFullPackLimitExceed() }
            )
        }

        // Документы выполнены.
        is DocViewModel.Event.DocsCompleted -> {
            notificationBus.hideProgress()

            showDocsCompletedBottomSheet(
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
                docs = event.docs
            )
        }

        // Проверка деталей документа при отмене строки прошла успешно.
        is DocViewModel.Event.CancelRow.CheckDetailsSuccess -> {
            notificationBus.hideProgress()

            showRequestCancelRowBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel
            )
        }

        // Запрос подтверждения использования паллеты или короба по шаблону
        is DocViewModel.Event.BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate -> {
            notificationBus.hideProgress()

            // The doc and docInfo come from the current screen state when the event is handled,
            // not from the event. Only the barcode is taken from the event.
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
            notificationBus.hideProgress()

            showRequestCommitSyncDocRowsBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                viewModel = viewModel
            )
        }

        // Не заполнены обязательные формы документа.
        is DocViewModel.Event.UnloadDoc.RequiredDocFormsNotFilled -> {
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            showUnableToUnloadDocWhenRequiredFormsBlankBottomSheet(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider
            )
        }

        // Подтвердить выгрузку с незаполненным сканированием упаковки.
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithNotFilledPack -> {
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // The unload flags (target, doc, manual) are taken from the event, so confirming in
            // the sheet acts on the same unload request that raised the warning.
            showRequestUnloadWithNotFilledPackBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                unloadToFrontol = event.isUnloadToFrontol, doc = event.doc, manual = event.isManual
            )
        }

        // Подтвердить выгрузку с некорректным заданием.
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithIncorrectTask -> {
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            showRequestUnloadWithIncorrectTaskBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                unloadToFrontol = event.isUnloadToFrontol, doc = event.doc,
                operationTypes = event.operationTypes, manual = event.isManual
            )
        }

        // Подтвердить выгрузку с расхождением по заданию
        is DocViewModel.Event.UnloadDoc.ConfirmUnloadWithTaskDifferences -> {
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            showRequestUnloadWithTaskDifferencesBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                unloadToFrontol = event.isUnloadToFrontol, doc = event.doc, manual = event.isManual
            )
        }

        // Показать перечень дополнительных шапочных форм.
        is DocViewModel.Event.ShowAdditionalHeaderForms -> {
            notificationBus.hideProgress()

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
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            showCommitTaskExceedBottomSheet(
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
            )
        }

        is DocViewModel.Event.NeedCommitUnitTaskExceed -> {
            notificationBus.hideProgress()

            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            showCommitUnitTaskExceedBottomSheet(
                coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, viewModel = viewModel,
                docDetails = event.docDetails, barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
            )
        }

        // Требуется подтверждение на передачу товаров сверх доступного лимита.
        is DocViewModel.Event.NeedCommitLimitExceed -> {
            notificationBus.hideProgress()

            // Unlike the other exceed sheets, this one also gets the screen's doc and docInfo and
            // the actualSelectedQty carried by the event.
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
            notificationBus.hideProgress()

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
            notificationBus.hideProgress()

            // Cell, box and pallet applied by template share one handler. It receives the event
            // itself and tells the three kinds apart.
            handleCellPackWasAppliedByTemplateEvent(
                event = event, docEventBus = docEventBus, resourcesProvider = resourcesProvider,
                notificationBus = notificationBus
            )
        }

        // Этот документ уже в этой ячейке // в этом коробе // в этой паллете.
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisCell,
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisBox,
        is DocViewModel.Event.BarcodeScanned.Result.DocAlreadyInThisPallet -> {
            notificationBus.hideProgress()

            // The three "already in this cell/box/pallet" results also share one handler, which is
            // given the original event.
            handleAlreadyInCellPackEvent(
                event = event, resourcesProvider = resourcesProvider, notificationBus = notificationBus
            )
        }


        // Смена паллеты/короба/ячейки.
        is DocViewModel.Event.BarcodeScanned.Result.ChangePack -> {
            // The progress indicator is not hidden here. The pack change uses the screen's doc and
            // docInfo, not data from the event.
            onChangePackClicked(docScreenState.doc, docScreenState.docInfo, docNavigator)
        }

        is DocViewModel.Event.ReadOnlyChanged -> {
            docEventBus.sendEvent(DocEvent.ReadOnlyChanged(event.isReadOnly))
        }

        // Нужно ввести кол-во в упаковке у документа для сканируемого артикула.
        is DocViewModel.Event.NeedEnterQtyInPack -> {
            notificationBus.hideProgress()

            // The onQty callback captures docDetails, barcodeArgs and scanInfo from this event.
            // The quantity entered in the sheet is therefore committed for the scan that asked for
            // it, even if other events arrive meanwhile.
            showEnterQtyInPackBottomSheet(
                bottomSheetState = bottomSheetState, resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope, settingsManager = settingsManager,
                onQty = { qtyInPack ->
                    viewModel.commitQtyInPack(
                        enteredQtyInPack = qtyInPack, docDetails = event.docDetails,
                        barcodeArgs = event.barcodeArgs, scanInfo = event.scanInfo
                    )
                }
            )
        }

        // Выгрузка документа завершилась ошибкой, требуется подтверждение.
        is DocViewModel.Event.UnloadDoc.FailWithCommitComplete -> {
            notificationBus.hideProgress()

            // All ignore flags and the failure are forwarded unchanged from the event. The sheet
            // then works with the same options the failed unload ran with.
            showCommitCompleteUnloadDocBottomSheet(
                bottomSheetState = bottomSheetState, coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider, positiveButtonStyle = positiveButtonStyle,
                neutralButtonStyle = neutralButtonStyle, unloadToFrontol = event.isUnloadToFrontol,
                doc = event.doc, manual = event.isManual, ignoreForms = event.isIgnoreForms,
                ignorePack = event.isIgnorePack, ignoreIncorrect = event.isIgnoreIncorrect,
                ignoreTaskDifferences = event.isIgnoreTaskDifferences, viewModel = viewModel,
                failure = event.failure, failureHandler = failureHandler, settingsManager = settingsManager
            )
        }

        is DocViewModel.Event.SuchMarkCodeAlreadyScanned -> {
            notificationBus.hideProgress()

            showRequestCancelMarkRowBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel
            )
        }

        // Отправка документа на принтер.
        is DocViewModel.Event.PrintDoc.AllowedDocLabel -> {
            // The doc is sent to the printer before the progress indicator is hidden, so the
            // indicator stays up until sendDocToPrinter returns.
            docScreenComponent.sendDocToPrinter(doc = event.doc, qty = event.qty)
            notificationBus.hideProgress()
        }

        // Отправка артикулов на принтер.
        is DocViewModel.Event.PrintDoc.AllowedArtLabels -> {
            // Same order as the doc label: arts go to the printer first, then progress is hidden.
            docScreenComponent.sendArtsToPrinter(arts = event.arts)
            notificationBus.hideProgress()
        }

        // Требуется подтверждение строки при сканировании.
        is DocViewModel.Event.VerifyRow.NeedConfirmRow -> {
            notificationBus.hideProgress()

            showNeedConfirmRowBottomSheet(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel,
                verifyDocDetailResult = event.verifyDocDetailResult, confirmRowData = event.confirmRowData
            )
        }

        // Запрос на смену офлайн-режима.
        is DocViewModel.Event.ChangeOfflineMode -> {
            notificationBus.hideProgress()

            handleChangeOfflineModeEvent(
                coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider, viewModel = viewModel, mode = event
            )
        }

        // Терминалу передают комплект который отсутствует в задании, запрашиваем количество.
        is DocViewModel.Event.Kit.NotFoundInTask.RequestQty -> {
            // The kit is missing from the task and no confirmation is asked here. The quantity
            // sheet opens at once and commits through onCommitKitTaskExceed with the event's
            // docDetails, scanInfo and barcodeArgs.
            showInputQtyKitBottomSheet(coroutineScope = coroutineScope, resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState, onQty = { qty ->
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
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // This is the two-step form of the kit case. The confirmation sheet's onQty opens the
            // same quantity sheet as RequestQty. A kit is committed only after both steps, with
            // the same arguments in the same order.
            showCommitKitTaskExceedBottomSheet(coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider, bottomSheetState = bottomSheetState,
                docDetails = event.docDetails, onQty = {
                    showInputQtyKitBottomSheet(
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        onQty = { qty ->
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
            docScreenComponent.playSoundIfAllow(SoundType.ERROR)

            // isMarking is passed along with the scan data, so a finished kit is committed in the
            // same mode it was scanned in.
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
            // No sheet is shown. Cancelling several rows happens on its own destination.
            docNavigator.navigate(DocDestinations.Document.CancelRows.data())
        }

        else -> {
            // Обработка событий экранного состояния.
            docScreenState.handleScreenEvent(
                event = event,
                scanner = docScreenComponent
            ) { notificationEvent ->
                // Обработка событий уведомлений.
                coroutineScope.launch {
                    // handleNotificationEvent is started with launch in coroutineScope. The
                    // callback given to handleScreenEvent returns without waiting for the
                    // notification, sheet or sound it causes.
                    handleNotificationEvent(
                        event = notificationEvent, resourcesProvider = resourcesProvider,
                        notificationBus = notificationBus, docNavigator = docNavigator,
                        docScreenComponent = docScreenComponent, failureHandler = failureHandler,
                        bottomSheetState = bottomSheetState, coroutineScope = coroutineScope,
                        settingsManager = settingsManager, soundManager = soundManager,
                        primaryButtonStyle = primaryFilledButtonStyle, viewModel = viewModel
                    )
                }
            }
        }
    }
}
