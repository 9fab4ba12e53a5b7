package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertPalletRowsUseCase
import kotlinx.coroutines.Job

class DocViewModelImpl(

) : DocViewModel() {

    private var insertPalletRowsJob: Job? = null


    /**
     * Must be assigned before an insert result is handled, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var docInfo: DocInfo

    private fun insertPalletRows(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        insertPalletRowsJob = launchOnMain {

            sendEvent(Event.InsertPalletRows.InProcess)

            when (val resultInsertPalletRows = withIo {
                insertPalletRowsInIo(docDetailsList, scanInfo, barcodeArgs)
            }) {
                is Either.Left -> {
                    // On insert failure the check, statistics update and result handling are all
                    // skipped.
                    sendEvent(Event.InsertPalletRows.Fail(resultInsertPalletRows.a))
                    navigateToBaseStep()
                    return@launchOnMain
                }

                is Either.Right -> {
                    sendEvent(Event.InsertPalletRows.Finished(true))
                    // Statistics are updated after a successful insert, before the inserted rows
                    // are checked, so a later check failure does not undo them.
                    updateOperationStatisticsDocScanMarkingArtIfNeed(docDetailsList)
                    handleResultInsertPalletRows(
                        resultInsertPalletRows.b,
                        docDetailsList,
                        barcodeArgs,
                        scanInfo
                    )
                }
            }
        }
    }

    private suspend fun handleResultInsertPalletRows(
        result: DocDetailInsertPalletRowsUseCase.Result,
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckInsertedPalletRows.InProcess)

        when (val resultCheckInserted = withIo {
            checkInsertedPalletRowsInIo(docDetailsList)
        }) {
            is Either.Left -> {
                sendEvent(
                    Event.CheckInsertedPalletRows.Fail(
                        resultCheckInserted.a
                    )
                )
                // A failed check stops any further handling of the inserted rows
                return
            }

            is Either.Right -> {
                sendEvent(Event.CheckInsertedPalletRows.Finished(resultCheckInserted.b))
            }
        }

        // Reached only when both the insert and the check succeeded. Result types other than the
        // two below do nothing.
        when (result) {
            is DocDetailInsertPalletRowsUseCase.Result.ShowBaseStep -> {
                // An empty list skips saving but still navigates to the base step.
                docDetailsList.lastOrNull()?.let { docInfo.savePreviousDocDetails(it) }
                navigateToBaseStep()
            }

            is DocDetailInsertPalletRowsUseCase.Result.AfterInsertRowOperations -> {
                printPalletArtsAfterScanIfNeed(docDetailsList)

                docInfo.savePreviousPalletDetails(result.docDetails)

                // first() throws NoSuchElementException if result.docDetails is empty.
                afterInsertRow(
                    result.docDetails.first(),
                    barcodeArgs,
                    scanInfo,
                    isNeedPlaySound = false
                )
            }

            else -> {}
        }
    }
}
