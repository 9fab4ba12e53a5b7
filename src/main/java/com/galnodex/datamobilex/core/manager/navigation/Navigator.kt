/*
 * Declares the navigation contract: each call is published as a NavigatorEvent on navigationFlow
 * for a collector to act on.
 */
package com.galnodex.datamobilex.core.manager.navigation

import androidx.navigation.NavOptionsBuilder
import com.galnodex.datamobilex.navigation.NavigationData
import kotlinx.coroutines.flow.SharedFlow

interface Navigator {
    val navigationFlow: SharedFlow<NavigatorEvent>
    fun navigateUp(result: NavigatorResult? = null)
    /**
     * These defaults also apply when calling an implementation, so the builder sets
     * launchSingleTop unless one is passed.
     */
    fun navigate(navigationData: NavigationData, builder: (NavOptionsBuilder.() -> Unit) = { launchSingleTop = true })
}
