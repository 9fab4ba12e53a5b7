/*
 * Navigation data that opens the top Other route, setting only its destination.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.navigation.NavigationData

class OtherNavData() : NavigationData() {
    override val destination: String = MainDestinations.Other.route
}
