/*
 * Holds a route's path, its route string and its navigation arguments, which are empty by default.
 */
package com.galnodex.datamobilex.navigation

import androidx.navigation.NamedNavArgument

abstract class NavigationRoute {
    abstract val path: String
    abstract val route: String
    open val arguments: List<NamedNavArgument> = emptyList()
}
