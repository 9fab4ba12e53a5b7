/*
 * Declares the events and abstract operations of an egais commit screen model; subclasses
 * implement the request, commit and cancel operations and report outcomes through the Event types.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocEgaisCommitDataViewModel :
    DocBaseViewModel<DocEgaisCommitDataViewModel.Event>() {

    sealed class Event : VMEvent {
        data class Fail(val failure: Failure) : Event()
        object Finished : Event()

        // Check egais
        data class ResponseIsCorrect(val isCorrect: Boolean) : Event()
        data class CommitStep(val docDetails: DocDetails) : Event()

        /**
         * InProcess is the only event that also implements LockScanner.
         */
        object InProcess : Event(), LockScanner
    }

    /**
     * Takes a nullable document, so implementations must handle a null one.
     */
    abstract fun onRequestEgaisIsCorrect(docDetails: DocDetails?)
    abstract fun egaisArtCommit(docDetails: DocDetails)
    abstract fun cancelCreateArt()
}
