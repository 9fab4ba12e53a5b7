/*
 * Declares the contract for a widget view model over documents: a sealed tree of events emitted
 * through WidgetViewModel, plus the abstract operations a subclass implements. Events are grouped
 * by operation, and each group pairs progress objects with outcome classes. Most groups end in a
 * Failed variant that carries a Failure. Only the signatures are fixed here, so subclasses decide
 * when each event is sent.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.widgets.WidgetViewModel

// Last Docs Widget ViewModel
// ==================================================
abstract class LastDocsWidgetViewModel : WidgetViewModel<LastDocsWidgetViewModel.Event>() {

    /**
     * Because Event is sealed, an exhaustive when over it must cover every variant, so adding one
     * forces those handlers to change.
     */
    sealed class Event : VMEvent {

        // Load
        sealed class Load : Event() {
            object InProcess : Load()
            data class Finished(val docs: List<Doc>) : Load()
            data class Failed(val failure: Failure) : Load()
        }

        // Set Local

        sealed class SetLocal: Event() {
            object Loading : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        // Load Docs

        sealed class LoadDocs : Event() {
            object Loading : LoadDocs()
            object Completed : LoadDocs()
            object Deleted : LoadDocs()
            /**
             * Carries only a flag, not the newly found docs themselves.
             */
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            data class Failed(val failure: Failure) : LoadDocs()
        }

        // Perform Open Doc

        sealed class PerformOpenDoc : Event() {
            object InProcess : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            /**
             * Unlike InProcess and Finished, these variants carry the Doc the outcome concerns.
             */
            data class DisableOfflineMode(val doc: Doc) : PerformOpenDoc()
            data class EnableOfflineMode(val doc: Doc) : PerformOpenDoc()
            data class RejectedByOnlineLiteLicense(val doc: Doc) : PerformOpenDoc()
            object ShowLicenseWarning : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
        }
        /**
         * Sits outside the grouped hierarchies, so it has no progress or failure companion.
         */
        data class PerformTemplateWithChildDocs(
            val template: Template,
            val parentDocOutId: String,
        ) : Event()

        /**
         * Carries docOutId as a separate String alongside the Doc.
         */
        data class OpenDoc(
            val doc: Doc,
            val docOutId: String,
        ) : Event()

        // Make Doc Offline

        sealed class MakeDocOffline : Event() {
            object InProcess : MakeDocOffline()
            object Finished : MakeDocOffline()
            data class Failed(val failure: Failure) : MakeDocOffline()
        }

        // Synchronize Doc

        sealed class SynchronizeDoc : Event() {
            object Loading : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        // Unload System Data

        sealed class UnloadSystemData : Event() {
            /**
             * This group has no Failed variant, so no Failure can be reported for it.
             */
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }
    }

    abstract fun initialize()

    abstract fun setLocalAndOpenDoc(doc: Doc)

    /**
     * It is the only suspend member, so callers must invoke it from a coroutine.
     */
    abstract suspend fun handleDocsLoaderState(state: DocsLoader.State)

    abstract fun handleOpenDoc(doc: Doc)

    abstract fun makeDocOfflineAndOpen(doc: Doc)

    abstract fun synchronizeAndOpenDoc(doc: Doc)

}
