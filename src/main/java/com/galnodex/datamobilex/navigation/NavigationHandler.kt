/*
 * Turns navigator events into NavController calls. An event either goes back, possibly handing a
 * result to the previous screen, or opens a route with or without a bundle. Subclasses can replace
 * the handling or the hook that runs when there is nothing to go back to.
 */
package com.galnodex.datamobilex.navigation

import androidx.navigation.NavController
import androidx.navigation.navOptions
import com.galnodex.datamobilex.core.ext.navigateWithBundle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorEvent

open class NavigationHandler {
    open fun handleNavigationEvent(navController: NavController, navigatorEvent: NavigatorEvent) {
        when (navigatorEvent) {
            is NavigatorEvent.NavigateUp -> {
                val previousBackStackEntry = navController.previousBackStackEntry
                if (previousBackStackEntry != null) {
                    // The result is put in the previous entry's saved state under its own key
                    // before popping, so that screen can read it once it is back on top.
                    navigatorEvent.result?.let { result -> // Если результат поступил
                        previousBackStackEntry.savedStateHandle[result.key] = result
                        navController.popBackStack()
                    }
                        ?: run { if (!navController.navigateUp()) onNowhereToGoBack() } // Если результат не пришел, но возможно перемещение назад
                } else {
                    onNowhereToGoBack()
                }
            }

            is NavigatorEvent.Direction -> {
                // With a bundle, the route goes through navigateWithBundle using options built
                // from the event's builder. Without one, plain navigate takes the builder
                // directly.
                navigatorEvent.navigationData.bundle?.let { bundle ->
                    navController.navigateWithBundle(
                        route = navigatorEvent.navigationData.destination,
                        args = bundle,
                        navOptions = navOptions(navigatorEvent.builder),
                    )
                }
                    ?: navController.navigate(
                        navigatorEvent.navigationData.destination,
                        navigatorEvent.builder
                    )
            }
        }
    }

    /**
     * Runs when there is no previous entry or navigateUp fails. By default it does nothing.
     */
    open fun onNowhereToGoBack() {}
}
