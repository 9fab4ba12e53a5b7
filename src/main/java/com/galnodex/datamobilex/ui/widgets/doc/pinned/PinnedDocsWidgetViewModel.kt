/*
 * Declares the contract for a pinned-documents widget's view model: a sealed Event hierarchy,
 * given to WidgetViewModel as its type parameter, and six abstract operations that concrete
 * subclasses implement. Events are grouped into nested sealed families, one per operation, holding
 * progress objects and, in most families, a Failed case that wraps a Failure. How and when these
 * events are emitted is left to the implementations.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.widgets.WidgetViewModel

/**
 * Abstract class for Pinned Documents Widget View Model
 */
abstract class PinnedDocsWidgetViewModel : WidgetViewModel<PinnedDocsWidgetViewModel.Event>() {

    /**
     * Sealed, so a when expression over Event must cover OpenDoc, PerformTemplateWithChildDocs and
     * the seven nested families; adding a case breaks such expressions until they handle it.
     */
    sealed class Event : VMEvent {

        // Открытие документа осуществляется по DocOutId
        data class OpenDoc(val doc: Doc, val docOutId: String) : Event()

        /**
         * Unlike OpenDoc, this carries only the parent's out id, not the parent Doc.
         */
        data class PerformTemplateWithChildDocs(val template: Template, val parentDocOutId: String) :
            Event()

        sealed class Load : Event() {
            object InProcess : Load()
            data class Finished(val docs: List<Doc>) : Load()
            data class Failed(val failure: Failure) : Load()
        }

        sealed class LoadDocs : Event() {
            object Loading : LoadDocs()
            /**
             * Carries only the hasImportant flag, not the new documents.
             */
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            object Completed : LoadDocs()
            object Deleted : LoadDocs()
            data class Failed(val failure: Failure) : LoadDocs()
        }

        sealed class PerformOpenDoc : Event() {
            object InProcess : PerformOpenDoc()
            data class EnableOfflineMode(val doc: Doc) : PerformOpenDoc()
            data class DisableOfflineMode(val doc: Doc) : PerformOpenDoc()
            data class RejectedByOnlineLiteLicense(val doc: Doc) : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            /**
             * An object with no Doc, unlike RejectedByOnlineLiteLicense, so observers cannot tell
             * from it which document was affected.
             */
            object ShowLicenseWarning : PerformOpenDoc()
        }

        sealed class MakeDocOffline : Event() {
            object InProcess : MakeDocOffline()
            object Finished : MakeDocOffline()
            data class Failed(val failure: Failure) : MakeDocOffline()
        }

        sealed class SynchronizeDoc : Event() {
            object Loading : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        sealed class SetLocal : Event() {
            object Loading : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        /**
         * The only family without a Failed case, so it gives observers no failure signal.
         */
        sealed class UnloadSystemData : Event() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }
    }

    abstract fun initialize()
    /**
     * Declared suspend, so callers must invoke it from a coroutine or another suspend function.
     */
    abstract suspend fun handleDocsLoaderState(state: DocsLoader.State)
    abstract fun handleOpenDoc(doc: Doc)
    abstract fun makeDocOfflineAndOpen(doc: Doc)
    abstract fun synchronizeAndOpenDoc(doc: Doc)
    abstract fun setLocalAndOpenDoc(doc: Doc)
}
