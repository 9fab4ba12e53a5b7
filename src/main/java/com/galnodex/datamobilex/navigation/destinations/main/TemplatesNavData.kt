package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesNavData() : NavigationData() {
    /**
     * Navigation data that opens the Templates route, setting only its destination.
     */
    override val destination: String = MainDestinations.Templates.route
}
