/*
 * Models the two navigation requests: a Direction to a destination with its options builder, or
 * NavigateUp with an optional result.
 */
package com.galnodex.datamobilex.core.manager.navigation

import androidx.navigation.NavOptionsBuilder
import com.galnodex.datamobilex.navigation.NavigationData

sealed class NavigatorEvent {
    data class Direction(val navigationData: NavigationData, val builder: NavOptionsBuilder.() -> Unit) : NavigatorEvent()
    data class NavigateUp(val result: NavigatorResult?) : NavigatorEvent()
}
