/*
 * Links a destination to the NavigationRoute it navigates through.
 */
package com.galnodex.datamobilex.navigation.destinations

import com.galnodex.datamobilex.navigation.NavigationRoute

abstract class NavigationDestination {
    abstract val navigation: NavigationRoute
}
