/*
 * Declares, without implementing, a view model that edits a document's list of filter items and
 * reports outcomes as Event values. Callers pass the document, its info and a sort target field
 * through init. The other methods load, edit, save and exit the item list. Their results come back
 * grouped into Load, Save and Exit events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocFilterSetupViewModel : DocBaseViewModel<DocFilterSetupViewModel.Event>() {

    abstract fun init(doc: Doc, docInfo: DocInfo, sortTargetFields: SortTargetFields)

    abstract fun reload()
    abstract fun load()
    abstract fun addOrUpdateItem(docFilterItem: DocFilterItem)
    abstract fun removeItem(docFilterItem: DocFilterItem)
    abstract fun removeAllItems(isDocType: Boolean)
    /**
     * With no argument, isConfirmed is false; the Exit events separate a needed confirmation from
     * a completed exit.
     */
    abstract fun performExit(isConfirmed: Boolean = false)
    abstract fun saveByDoc()
    abstract fun saveByTemplate()
    abstract val isHasChanges: Boolean

    sealed class Event : VMEvent {
        sealed class Load : Event() {
            data class Loaded(val filterItemList: List<DocFilterItem>) : Load()
            data class Failed(val failure: Failure) : Load()
            /**
             * Only the two InProcess events carry the LockScanner marker, so scanner locking can
             * be keyed to work in progress.
             */
            object InProcess : Load(), LockScanner
        }

        sealed class Save : Event() {
            object Finished : Save()
            data class Failed(val failure: Failure) : Save()
            object InProcess : Save(), LockScanner
        }

        sealed class Exit : Event() {
            object ConfirmRequired : Exit()
            object Success : Exit()
        }
    }
}
