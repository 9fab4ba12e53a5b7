package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Loads the document and prepares the screen for it.
 *
 * Failure handling:
 * - isInitialLoading = true  → ExitEvent.Exit (the screen is closed)
 * - isInitialLoading = false → Loading.Fail (the error is shown)
 *
 * @param docOutId document id
 * @param isInitialLoading true = initial loading, false = reload
 */
internal suspend fun DocViewModelImpl.loadDocData(
    docOutId: String, isInitialLoading: Boolean
) {
    // CancellationException is caught before the general Exception, so a cancelled load sends
    // Canceled instead of being reported as a load error.
    try {
        val loaded: Either<Failure, LoadDocUseCase.Result> = when (val response = loadDocWithData(docOutId)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                // Unit task check is only used for plain documents
                val template = response.b.doc.template
                // This overwrites the flag on the loaded template. For example, an EGAIS template
                // with isCheckUnitTask = true ends up with checkUnitTask = false.
                template.isCheckUnitTask = !template.isUseEgais &&
                    !template.markingSettings.isMarkingsDoc &&
                    template.isCheckUnitTask
                Either.Right(response.b)
            }
        }

        if (loaded is Either.Left) {
            if (isInitialLoading) {
                // Initial loading failed → close the screen
                sendEvent(DocViewModel.Event.ExitEvent.Exit(loaded.a))
            } else {
                // Reload failed → show the error
                sendEvent(DocViewModel.Event.Loading.Fail(loaded.a))
            }
        }

        // The Left case has already sent its event above, so the rest of the load is skipped.
        if (loaded !is Either.Right) return
        val result = loaded.b

        doc = result.doc

        doc.apply {
            // The document is read-only if either flag says it is finished, even when the other
            // does not.
            docInfo.isReadOnly = isFinished || doc.status == DocState.DocStatus.COMPLETED
        }

        fillDocInfo(result)
        checkDetails(doc)
        updateDocStatus(doc)

        // Read before fillSteps runs, so it reflects whether a step existed before this load. It
        // decides whether navigation happens before or after Loading.Finish.
        val hasInitialStep = stepManager.currentStep != null

        // Fill steps collection so UI has data to render
        if (isInitialLoading) {
            fillSteps(doc)
        }

        // The doc's server-connection check (every 30 s; offline switch and resync) runs once the doc is loaded
        docNetworkConnectionManager.start()

        // Timers are only used for online accounting documents
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && !doc.isOfflineMode) {
            checkMultiDocTimer()
            checkSyncDocRowsTimer()
        }

        // If has initial step → Navigate BEFORE loading finished
        if (isInitialLoading && hasInitialStep) {
            handleNavigateAfterLoadDoc()
        }

        withMain {
            // Finish loading after everything initialized
            sendEvent(
                DocViewModel.Event.Loading.Loaded(
                    doc = doc,
                    docInfo = docInfo,
                    isCanUnloadDoc = licenseProvider.isAllowUnloadData(),
                    operationType = docInfo.operationType
                )
            )
        }

        // No initial step → Navigate after loading finished
        if (isInitialLoading && !hasInitialStep) {
            handleNavigateAfterLoadDoc()
        }

    } catch (e: CancellationException) {
        // Coroutine cancelled
        sendEvent(DocViewModel.Event.Loading.Canceled)
    } catch (e: Exception) {
        if (isInitialLoading) {
            // Initial loading failed → close the screen
            sendEvent(
                DocViewModel.Event.ExitEvent.Exit(
                    Failure.FeatureFailure.Document.LoadError(e)
                )
            )
        } else {
            // Reload failed → show the error
            sendEvent(
                DocViewModel.Event.Loading.Fail(
                    Failure.FeatureFailure.Document.LoadError(e)
                )
            )
        }
    }
}
