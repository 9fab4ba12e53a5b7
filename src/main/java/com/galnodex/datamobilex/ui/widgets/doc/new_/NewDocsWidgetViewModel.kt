/*
 * Declares the contract for a widget's view model that loads documents and opens a chosen one, and
 * the closed set of events it emits. Implementations supply the abstract handlers, and observers
 * receive Event values through the type parameter given to WidgetViewModel. Each nested sealed
 * group covers one operation, typically with a progress object and a Failed case carrying a
 * Failure. The open-related handlers each take the Doc they act on.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.widgets.WidgetViewModel

abstract class NewDocsWidgetViewModel : WidgetViewModel<NewDocsWidgetViewModel.Event>() {

    abstract fun initialize()
    abstract fun handleOpenDoc(doc: Doc)
    /**
     * Marked suspend, so callers must invoke it from a coroutine or another suspending function.
     */
    abstract suspend fun handleDocsLoaderState(state: DocsLoader.State)
    abstract fun setLocalAndOpenDoc(doc: Doc)
    abstract fun synchronizeAndOpenDoc(doc: Doc)
    abstract fun makeDocOfflineAndOpen(doc: Doc)

    /**
     * The private constructor means only classes nested inside Event can extend it, so a when over
     * Event can be exhaustive without an else branch.
     */
    sealed class Event private constructor() : VMEvent {
        sealed class LoadDocs : Event() {
            object Loading : LoadDocs()
            object Completed : LoadDocs()
            data class Failed(val failure: Failure) : LoadDocs()
            /**
             * The flag tells observers whether any of the newly found documents is marked
             * important.
             */
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            object Deleted : LoadDocs()
        }

        sealed class Load : Event() {
            object InProcess : Load()
            data class Finished(val docs: List<Doc>) : Load()
            data class Failed(val failure: Failure) : Load()
        }

        // Carries a separate string identifier alongside the Doc itself.
        data class OpenDoc(val doc: Doc, val docOutId: String) : Event()

        data class PerformTemplateWithChildDocs(
            val template: Template,
            val parentDocOutId: String
        ) : Event()

        // Outcomes of an open attempt. The cases that hold a Doc keep the document the outcome
        // refers to.
        sealed class PerformOpenDoc : Event() {
            object InProcess : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            object ShowLicenseWarning : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            data class RejectedByOnlineLiteLicense(val doc: Doc) : PerformOpenDoc()
            data class DisableOfflineMode(val doc: Doc) : PerformOpenDoc()
            data class EnableOfflineMode(val doc: Doc) : PerformOpenDoc()
        }

        sealed class SynchronizeDoc : Event() {
            object Loading : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        sealed class SetLocal : Event() {
            object Loading : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        sealed class MakeDocOffline : Event() {
            object InProcess : MakeDocOffline()
            object Finished : MakeDocOffline()
            data class Failed(val failure: Failure) : MakeDocOffline()
        }

        // Progress of unloading system data, with only a start and an end state and no failure
        // case.
        sealed class UnloadSystemData : Event() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }
    }
}
