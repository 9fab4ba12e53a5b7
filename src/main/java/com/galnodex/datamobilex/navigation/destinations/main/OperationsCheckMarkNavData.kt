/*
 * Navigation data that opens the Operations CheckMark route, setting only its destination.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsCheckMarkNavData() : NavigationData() {
    override val destination: String = MainDestinations.Operations.CheckMark.route
}
