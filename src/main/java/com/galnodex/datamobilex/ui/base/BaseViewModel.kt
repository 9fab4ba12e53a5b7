package com.galnodex.datamobilex.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Base of every screen ViewModel. Events of type [VE] are sent with [sendEvent] and collected by
 * the screen from [eventFlow]. The flow does not replay: an event sent while nobody collects is
 * lost, and emit waits until every active collector has taken it.
 */
abstract class BaseViewModel<VE : VMEvent> : ViewModel() {

    private val _eventFlow = MutableSharedFlow<VE>()
    val eventFlow: SharedFlow<VE> = _eventFlow.asSharedFlow()

    open suspend fun sendEvent(event: VE) {
        _eventFlow.emit(event)
    }

    /**
     * Starts [block] in viewModelScope on the main thread; it is cancelled with the ViewModel.
     */
    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.Main, block = block)

    /**
     * Starts [block] in viewModelScope on the IO dispatcher, or on [context] when given.
     */
    fun launchOnIo(
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(context, block = block)

    suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.IO, block)

    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.Main, block)
}
