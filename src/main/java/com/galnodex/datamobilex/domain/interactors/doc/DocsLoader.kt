/*
 * Defines the contract for loading documents: callers start a load once or on a timer, can stop
 * the timer, and observe progress and results as State events.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import kotlinx.coroutines.flow.SharedFlow

abstract class DocsLoader {

    data class Params(val isDeleteUnloadedDocs: Boolean)

    /**
     * Being a SharedFlow, this stream can be collected by several observers at once.
     */
    abstract val state: SharedFlow<State>
    abstract val isSavingInProcess: Boolean

    abstract fun startLoad(params: Params)
    abstract fun startLoadWithTimer(params: Params)
    abstract fun stopTimer()

    sealed class State {
        object SaveStarted : State()
        object LoadDocsStarted : State()
        object DocsDeleted : State()
        data class Failed(val failure: Failure) : State()
        data class NewDocs(val hasImportant: Boolean) : State()
        data class LoadDocsCompleted(val isAnyChanges: Boolean) : State()
    }
}
