package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    // Unloading and row-verification events of the document screen.
    sealed class Event : VMEvent {

        /**
         * Every subtype overrides doc, so a handler can read the document from any UnloadDoc
         * without matching the subtype.
         */
        sealed class UnloadDoc(open val doc: Doc) : Event() {
            data class SimpleUnloading(override val doc: Doc) : UnloadDoc(doc)
            data class RequiredDocFormsNotFilled(override val doc: Doc) : UnloadDoc(doc)
            data class UnloadSuccessful(override val doc: Doc, val isChildDoc: Boolean) : UnloadDoc(doc)
            data class UnloadNotCompleted(override val doc: Doc) : UnloadDoc(doc)
        }

        sealed class UnloadDocs : Event() {
            /**
             * Only this in-progress state implements LockScanner; Canceled, Unloaded and Failed do
             * not.
             */
            object InProcess : UnloadDocs(), LockScanner
            object Canceled : UnloadDocs()
            data class Unloaded(val unloadedDocs: List<Doc>) : UnloadDocs()
            data class Failed(
                val docs: List<Doc>,
                val failure: Failure,
                val isUnloadToFrontol: Boolean = false
            ) : UnloadDocs()
        }

        sealed class UnloadSystemData : Event() {
            data object Unloading : UnloadSystemData()
            data object Finished : UnloadSystemData()
        }

        sealed class VerifyRow : Event() {
            /**
             * verifyDocDetailResult may be null, so a row confirmation can be requested without a
             * verification result.
             */
            data class NeedConfirmRow(
                val verifyDocDetailResult: VerifyDocDetailResult?,
                val confirmRowData: ConfirmRowData
            ) : VerifyRow()

            /**
             * As with unloading, only InProcess implements LockScanner; Finished and Fail do not.
             */
            object InProcess : VerifyRow(), LockScanner
            object Finished : VerifyRow()
            data class Fail(val failure: Failure) : VerifyRow()
        }
    }
}
