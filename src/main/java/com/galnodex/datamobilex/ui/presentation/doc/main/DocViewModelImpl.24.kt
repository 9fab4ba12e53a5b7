package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocViewModelImpl : DocViewModel() {

    /**
     * Must be assigned before a doc is continued or a box clear or pallet print finishes; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var docInfo: DocInfo

    override fun setCompletedDocStatus(doc: Doc) {
        launchOnMain {
            sendEvent(event = Event.CompleteDoc.InProcess)
            withIo { onDocCompletedIo(doc) }
        }
    }

    private suspend fun onDocCompletedIo(doc: Doc) {
        when (val result = docUseCases.updateCompleteDocStatusIUseCase.invoke(doc.guid)) {
            is Either.Left -> {
                // On failure the doc stays active, so the active list is reloaded before the
                // failure is reported.
                loadDocs(filterGroup = FilterGroup.ACTIVE)
                sendEvent(event = Event.CompleteDoc.Fail(failure = result.a))
            }

            is Either.Right -> {
                sendEvent(event = Event.CompleteDoc.Finished)
                loadDocs(filterGroup = FilterGroup.COMPLETED)
            }
        }
    }

    private fun onDocContinued(doc: Doc) {
        launchOnMain {
            sendEvent(event = Event.ContinueDoc.InProcess)
            withIo { onDocContinuedIo(doc) }
        }
    }

    private suspend fun onDocContinuedIo(doc: Doc) {
        when (val result = docUseCases.updateContinueDocStatusIUseCase.invoke(doc.guid)) {
            is Either.Left -> {
                // On failure the doc stays completed, so the completed list is reloaded.
                loadDocs(filterGroup = FilterGroup.COMPLETED)
                sendEvent(event = Event.ContinueDoc.Fail(failure = result.a))
            }

            is Either.Right -> {
                sendEvent(event = Event.ContinueDoc.Finished)
                loadDocs(filterGroup = FilterGroup.ACTIVE)

                // Work resumes at the last entry of details. When details is empty the status
                // still changes, but no navigation happens.
                val details = docInfo.details
                if (details.isNotEmpty()) {
                    val lastDoc = details.last()
                    setCurrentDocGuid(docGuid = lastDoc.docGuid)
                    setCurrentDocName(name = lastDoc.docName)
                    // Entries that need an expiry-date request open their details screen first;
                    // the rest go straight to the first step.
                    if (checkNeedExpDateRequest(currentDocDetails = lastDoc)) {
                        sendEvent(event = NavigateToDocDetailsEvent(details = lastDoc))
                    } else {
                        sendEvent(event = NavigateToFirstStepOfDocWithIndent())
                    }
                }
            }
        }
    }

    private fun clearEgaisBox(typeClearEgaisBox: TypeOperationWithEgaisBox) {
        launchOnMain {
            sendEvent(event = Event.ClearEgaisBox.InProcess)
            val result = withIo { clearEgaisBoxIo() }
            when (result) {
                is Either.Left -> {
                    sendEvent(event = Event.ClearEgaisBox.Fail(failure = result.a))
                }

                is Either.Right -> {
                    sendEvent(event = Event.ClearEgaisBox.Finished)
                    // Box counters and previous details are reset only after the clear succeeds;
                    // on failure the box state is kept.
                    docInfo.apply {
                        applyQtyInBox(qty = 0)
                        applyNeedQtyInBox(need = 0)
                        clearPreviousDocDetails()
                        clearPreviousPalletDetails()
                    }
                    // Only EXIT and GENERATE_NEW lead anywhere; any other type just keeps the
                    // reset state.
                    when (typeClearEgaisBox) {
                        TypeOperationWithEgaisBox.EXIT -> {
                            sendEvent(event = Event.ExitEvent.Exit())
                        }

                        TypeOperationWithEgaisBox.GENERATE_NEW -> {
                            navigateToFirstStep()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    fun printEgaisPallet(typeClearEgaisBox: TypeOperationWithEgaisBox) {
        launchOnMain {
            sendEvent(event = Event.PrintEgaisPallet.InProcess)
            val result = withIo { printEgaisPalletIo(typeClearEgaisBox) }
            when (result) {
                is Either.Left -> {
                    sendEvent(event = Event.PrintEgaisPallet.Fail(failure = result.a))
                }

                is Either.Right -> {
                    sendEvent(event = Event.PrintEgaisPallet.Finished)
                    // Same reset as after a box clear; a failed print leaves the state untouched.
                    docInfo.apply {
                        applyQtyInBox(0)
                        applyNeedQtyInBox(need = 0)
                        clearPreviousDocDetails()
                        clearPreviousPalletDetails()
                    }
                    when (typeClearEgaisBox) {
                        TypeOperationWithEgaisBox.EXIT -> {
                            sendEvent(event = Event.ExitEvent.Exit())
                        }

                        TypeOperationWithEgaisBox.GENERATE_NEW -> {
                            navigateToFirstStep()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    private suspend fun printArt(docDetails: DocDetails, qtyToPrint: Int, printMaskName: PrintMaskName) {
        val printerData = PrinterData().apply {
            type = TypePrint.ART
            art = docDetails.art
            this.printMaskName = printMaskName
            barcode = docDetails.barcode
            // coefficient carries the detail's own qty as text, while qty is the count the caller
            // passed in qtyToPrint.
            coefficient = docDetails.qty.toString()
            qty = qtyToPrint
            this.sn = docDetails.sn
        }
        // The ticket event is always sent on the main dispatcher, whatever context the caller is
        // in.
        withMain {
            sendEvent(event = Event.PrintTicket(printerData = printerData))
        }
    }

}
