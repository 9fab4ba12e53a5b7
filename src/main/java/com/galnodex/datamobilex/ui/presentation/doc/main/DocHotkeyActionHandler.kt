/*
 * Turns a pressed hotkey list into at most one DocViewModel call for the open document.
 * getAllowedHotkey picks the first hotkey whose action location is IN_DOCUMENT and may reject it.
 * handleHotkeyAction then branches on its action, passing the document from docScreenState or
 * inverting a flag read from it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class DocHotkeyActionHandler(
    private val docScreenState: DocScreenState,
    private val viewModel: DocViewModel,
    private val accountingExchangeType: AccountingExchangeType
) {
    /**
     * Runs at most one action per call; a null from getAllowedHotkey, or an action not listed,
     * falls into the empty else branch.
     */
    fun handleHotkeyAction(
        hotkeys: List<Hotkey>
    ) {
        when (getAllowedHotkey(hotkeys)?.action) {
            HotkeyAction.DOC_UNLOAD -> {
                viewModel.unloadDoc(
                    doc = docScreenState.doc,
                    isManual = true
                )
            }

            HotkeyAction.DOC_PRINT -> {
                viewModel.printDoc(
                    doc = docScreenState.doc
                )
            }

            HotkeyAction.DOC_PIN_UNPIN -> {
                // Toggles use the values in docScreenState at the moment of the call: with
                // isPinned true the call is setDocPinned(false), and the same inversion applies to
                // fast scan and manual quantity below.
                viewModel.setDocPinned(!docScreenState.doc.isPinned)
            }

            HotkeyAction.DOC_CHANGE_FAST_SCAN_MODE -> {
                viewModel.changeFastScanMode(!docScreenState.docInfo.isFastScanMode)
            }

            HotkeyAction.DOC_CHANGE_MANUAL_ENTER_MODE -> {
                viewModel.changeManualEnterMode(!docScreenState.docInfo.isManualQty)
            }

            HotkeyAction.DOC_CANCEL_ROW -> {
                viewModel.onRequestCancelRow()
            }

            HotkeyAction.DOC_TAKE_TO_WORK -> {
                viewModel.takeDocToWork(docScreenState.doc, false)
            }

            HotkeyAction.DOC_CLEAR_DATA -> {
                viewModel.clearDoc(docScreenState.doc, false)
            }

            HotkeyAction.DOC_CHANGE_OPERATION_TYPE -> {
                viewModel.changeOperationTypeByHotkey()
            }

            else -> {}
        }
    }

    // Первая горячая клавиша документа; взятие в работу доступно только онлайн для новых/просмотренных документов
    private fun getAllowedHotkey(hotkeys: List<Hotkey>): Hotkey? {
        // Only the first in-document hotkey is examined. If it is DOC_TAKE_TO_WORK and the
        // document is offline, null is returned even when a later in-document hotkey follows, so
        // no action runs.
        return hotkeys.firstOrNull{ it.action.location == HotkeyLocation.IN_DOCUMENT }?.let { hotkey ->
            if (hotkey.action == HotkeyAction.DOC_TAKE_TO_WORK &&
                (accountingExchangeType != AccountingExchangeType.ONLINE ||
                        docScreenState.doc.isOfflineMode ||
                        docScreenState.doc.template.isMultiDoc ||
                        listOf(DocState.DocStatus.NEW, DocState.DocStatus.VIEWED).contains(docScreenState.doc.status).not())
            )
                return@let null
            return@let hotkey
        }
    }
 }
