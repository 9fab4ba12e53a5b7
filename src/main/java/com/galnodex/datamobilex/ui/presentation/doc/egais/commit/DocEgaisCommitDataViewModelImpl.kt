/*
 * Confirms a document's EGAIS article data against its linked article and commits it.
 * onRequestEgaisIsCorrect reports whether every compared field matches. egaisArtCommit either
 * counts one more scan or creates the article through a use case on the IO dispatcher. Outcomes
 * are sent as events, and createArtJob keeps the running commit so cancelCreateArt can stop it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase
import kotlinx.coroutines.Job

class DocEgaisCommitDataViewModelImpl(
    private val docCreateEgaisArtUseCase: DocCreateEgaisArtUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
) : DocEgaisCommitDataViewModel() {

    var createArtJob: Job? = null

    override fun onRequestEgaisIsCorrect(docDetails: DocDetails?) {
        super.init()
        launchOnMain {
            // With no details or no linked art, the answer is false. Otherwise the six flags are
            // read only after checkValues(art) runs on the same egaisArt.
            docDetails?.art?.let { art ->
                with(docDetails.egaisArt) {
                    checkValues(art)
                    val isCorrect = nameIsCorrect &&
                            manufacturerIsCorrect &&
                            alcocodeIsCorrect &&
                            percentAlcoIsCorrect &&
                            capacityIsCorrect &&
                            typeAlcoIsCorrect
                    sendEvent(Event.ResponseIsCorrect(isCorrect))
                }
            } ?: sendEvent(Event.ResponseIsCorrect(false))
        }
    }

    override fun egaisArtCommit(docDetails: DocDetails) {
        createArtJob = launchOnMain {
            sendEvent(Event.InProcess)
            // Marked COMPARED before branching, so both paths carry it.
            docDetails.egaisArt.compared = ComparedType.COMPARED
            // No article yet means one must be created. With an article, qtyPdfScanned goes up by
            // one, for example 2 to 3.
            if (docDetails.art == null) createEgaisArt(docDetails)
            else {
                docDetails.qtyPdfScanned += 1
                sendEvent(Event.CommitStep(docDetails))
            }
        }
    }

    override fun cancelCreateArt() {
        // Finished is sent even when no job was running.
        createArtJob?.cancel()
        createArtJob = null
        launchOnMain { sendEvent(Event.Finished) }
    }

    private suspend fun createEgaisArt(docDetails: DocDetails) {
        val result = withIo { docCreateEgaisArtUseCase.run(DocCreateEgaisArtUseCase.Params(docDetails)) }
        // Left sends Fail with its error. Right sends CommitStep only if the returned details
        // gained an art, and Finished otherwise.
        if (result is Either.Left) {
            sendEvent(Event.Fail(result.a))
        }
        if (result is Either.Right) {
            val details = result.b
            if (details.art != null) sendEvent(Event.CommitStep(details))
            else sendEvent(Event.Finished)
        }
    }

    override fun isUseSequenceScan(): Boolean {
        // Read from settings on each call, so a changed setting applies at once.
        return settingsManager.docs().useSequenceScan
    }

}
