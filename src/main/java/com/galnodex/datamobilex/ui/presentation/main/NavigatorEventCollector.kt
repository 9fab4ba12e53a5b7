/*
 * Turns navigator events into a FlowCollector. Each event is passed, together with the nav
 * controller, to the main handler's handleNavigationEvent, inside the collecting coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.navigation.NavHostController

import com.galnodex.datamobilex.core.manager.navigation.NavigatorEvent

import kotlinx.coroutines.flow.FlowCollector

internal class NavigatorEventCollector(
    private val navigationHandler: MainNavigationHandler,
    private val navController: NavHostController,
) : FlowCollector<NavigatorEvent> {

    override suspend fun emit(value: NavigatorEvent) {
        navigationHandler.handleNavigationEvent(navController, value)
    }
}
