/*
 * Abstract state of the child-document selection screen: whether content is loading, the current
 * child documents, and one-shot notifications. A subclass supplies the values and, in handleEvent,
 * maps each view model Event to notifications sent through the given callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Стан екрану для вибору дочірнього документу
 */
abstract class ChooseChildDocScreenState : BaseScreenState() {

    /**
     * id gives each state a fixed number, 0 for USUAL and 1 for LOADING.
     */
    enum class ContentState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    abstract val contentState: ContentState

    // Дані
    abstract val childDocs: List<ChildDocData>?

    // Події сповіщень
    sealed class NotificationEvent {
        // Each operation has its own sealed group, so a when over one group is checked for
        // exhaustiveness separately from the others.
        sealed class Initialization : NotificationEvent() {
            data class Failed(val failure: Failure) : Initialization()
        }

        // Loading and Finished carry no data, so they are singletons, while Failed holds the
        // Failure that ended the scan.
        sealed class BarcodeScan : NotificationEvent() {
            object Loading : BarcodeScan()
            object Finished : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
        }

        sealed class ChangeDoc : NotificationEvent() {
            object Loading : ChangeDoc()
            object Changed : ChangeDoc()
            data class Failed(val failure: Failure) : ChangeDoc()
        }

        sealed class RestoreInitialDocData : NotificationEvent() {
            object Loading : RestoreInitialDocData()
            object Restored : RestoreInitialDocData()
            data class Failed(val failure: Failure) : RestoreInitialDocData()
        }
    }

    /**
     * The callback is suspend, so the implementation can wait for each notification to be handled
     * before sending the next one.
     */
    abstract suspend fun handleEvent(
        event: ChooseChildDocViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
