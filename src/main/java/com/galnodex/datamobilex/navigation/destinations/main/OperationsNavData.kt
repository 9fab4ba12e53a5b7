/*
 * Navigation data that opens the top Operations route, setting only its destination.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsNavData() : NavigationData() {
    override val destination: String = MainDestinations.Operations.route
}
