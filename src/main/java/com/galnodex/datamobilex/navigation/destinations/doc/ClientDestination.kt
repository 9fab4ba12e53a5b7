/*
 * Routes to the client selection screen without passing any arguments and does not override
 * bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора клиента
 */
class ClientDestination() : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Client.path)
}
