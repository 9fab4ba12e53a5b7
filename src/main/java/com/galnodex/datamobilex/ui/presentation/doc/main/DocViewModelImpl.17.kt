package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import kotlinx.coroutines.Job

class DocViewModelImpl(
    private val settingsManager: SettingsManager
) : DocViewModel() {

    /**
     * Must be assigned before refreshDocContentAfterScan runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var doc: Doc

    private var insertRowJob: Job? = null

    private fun insertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        insertRowJob = launchOnMain {
            sendEvent(DocViewModel.Event.InsertRow.InProcess)
            // The insert runs on the IO dispatcher, and its result is handled back on main.
            val result = withIo {
                insertRowWork(docDetails, scanInfo, barcodeArgs)
            }

            if (result is Either.Left) {
                handleBeforeInsertRowFailure(result.a)
            }

            if (result is Either.Right) {
                when (val value = result.b) {
                    is DocDetailInsertRowUseCase.Result.Completed -> {
                        sendEvent(DocViewModel.Event.InsertRow.Finished(value.isSuccess))

                        // Finished is sent for both outcomes. Printing, statistics and
                        // afterInsertRow run only on success.
                        if (value.isSuccess) {
                            printArtAfterScanIfNeed(value.docDetails)
                            updateOperationStatisticsDocScanMarkingArtIfNeed(listOf(value.docDetails))
                            afterInsertRow(
                                value.docDetails,
                                value.barcodeArgs,
                                value.scanInfo
                            )
                        }
                    }

                    // No Finished event is sent here, only the request to disable offline mode.
                    DocDetailInsertRowUseCase.Result.NeedChangeOfflineMode -> {
                        sendEvent(DocViewModel.Event.ChangeOfflineMode.DisableOfflineMode)
                    }
                }
            }
        }
    }

    /**
     * The local load runs only after the remote load succeeds. The first Left is sent once as an
     * Error event and also returned to the caller.
     */
    suspend fun refreshDocContentAfterScan(): Either<Failure, UseCase.None> {
        val remoteResult = loadDocDataFromRemote(doc.outID)
        val result: Either<Failure, UseCase.None> = when (remoteResult) {
            is Either.Left -> {
                Either.Left(remoteResult.a)
            }

            is Either.Right -> {
                val localResult = loadDocLocal(doc.outID)
                when (localResult) {
                    is Either.Left -> Either.Left(localResult.a)
                    is Either.Right -> Either.Right(UseCase.None)
                }
            }
        }

        if (result is Either.Left) {
            sendEvent(DocViewModel.Event.Error(result.a))
        }
        return result
    }

    /**
     * A duplicate mark code only raises its own event and leaves the user on the current step.
     * HandledError reports the failure without navigating away. Every other failure also returns
     * to the base step.
     */
    private suspend fun handleBeforeInsertRowFailure(failure: Failure) {
        when (failure) {
            is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned -> {
                sendEvent(DocViewModel.Event.SuchMarkCodeAlreadyScanned)
                return
            }

            is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure,
            is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable -> {
                val offlineModeActivationType =
                    settingsManager.exchange().accounting.online.offlineModeActivationType

                when (offlineModeActivationType) {
                    OfflineModeActivationType.NOT_ALLOW -> {
                        sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
                        navigateToBaseStep()
                    }

                    OfflineModeActivationType.DIALOG -> {
                        sendEvent(DocViewModel.Event.ChangeOfflineMode.EnableOfflineMode(true))
                        navigateToBaseStep()
                    }

                    // AUTO switches the document to local mode silently. No Fail event is sent and
                    // there is no navigation, unlike NOT_ALLOW and DIALOG.
                    OfflineModeActivationType.AUTO -> {
                        setDocLocal()
                    }

                    else -> {}
                }
            }

            is Failure.MainFailure.RemoteFailure.HandledError -> {
                sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
            }

            else -> {
                sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
                navigateToBaseStep()
            }
        }
    }
}
