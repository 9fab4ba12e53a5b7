package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    sealed class Event : VMEvent {
        // States of unloading a document.
        sealed class UnloadDoc(open val doc: Doc) : Event() {
            /**
             * Of the unload states, only this one carries the LockScanner marker, so a check for
             * that marker matches no other state here.
             */
            data class InProcess(override val doc: Doc) : UnloadDoc(doc), LockScanner
            /**
             * Omitting isUnloadToFrontol gives false, while the confirmation states below must set
             * it explicitly.
             */
            data class Failed(
                override val doc: Doc,
                val failure: Failure,
                val isUnloadToFrontol: Boolean = false,
            ) : UnloadDoc(doc)

            data class PartialUnloading(
                override val doc: Doc,
                val progress: Int,
                val max: Int,
            ) : UnloadDoc(doc)

            data class CountingPositions(override val doc: Doc) : UnloadDoc(doc)
            data class ConfirmUnloadWithTaskDifferences(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                override val doc: Doc,
            ) : UnloadDoc(doc)

            data class ConfirmUnloadWithNotFilledPack(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                override val doc: Doc,
            ) : UnloadDoc(doc)

            data class FailWithCommitComplete(
                val failure: Failure,
                val isUnloadToFrontol: Boolean,
                override val doc: Doc,
                val isManual: Boolean,
                val isIgnoreForms: Boolean,
                val isIgnorePack: Boolean,
                val isIgnoreIncorrect: Boolean,
                val isIgnoreTaskDifferences: Boolean,
            ) : UnloadDoc(doc)
        }
    }
}
