/*
 * Turns navigation calls into NavigatorEvent values on a shared flow. Each event is emitted from a
 * coroutine on the main dispatcher, so both methods return at once and the emission happens later
 * on the main thread.
 */
package com.galnodex.datamobilex.core.manager.navigation

import androidx.navigation.NavOptionsBuilder
import com.galnodex.datamobilex.navigation.NavigationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class NavigatorImpl : Navigator {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * One extra buffer slot lets an emit finish while a collector is busy, and because nothing is
     * replayed, events emitted with no collector are not kept.
     */
    internal val _navigationFlow = MutableSharedFlow<NavigatorEvent>(extraBufferCapacity = 1)
    override val navigationFlow: SharedFlow<NavigatorEvent> = _navigationFlow.asSharedFlow()

    override fun navigateUp(result: NavigatorResult?) {
        coroutineScope.launch {
            _navigationFlow.emit(NavigatorEvent.NavigateUp(result))
        }
    }

    override fun navigate(
        navigationData: NavigationData,
        builder: NavOptionsBuilder.() -> Unit
    ) {
        coroutineScope.launch {
            _navigationFlow.emit(NavigatorEvent.Direction(navigationData, builder))
        }
    }
}
