/*
 * Groups the sign-in routes under the shared "signin" prefix. Each data() call wraps a route as a
 * NavigationData target with no bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.auth

import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.NavigationRoute

object SignInDestinations {
    const val route = "signin"

    object CloudAccount : NavigationRoute() {
        override val path = "${SignInDestinations.route}/cloud_account"
        override val route = NavigationData.buildPath(path)

        // Для подбора цели навигации.
        fun data() = object : NavigationData() {
            override val destination: String = route
        }
    }

    object SignIn : NavigationRoute() {
        override val path = SignInDestinations.route
        /**
         * With no query pairs, buildPath turns "signin" into "/signin" and strips the slash, so
         * route is "signin".
         */
        override val route = NavigationData.buildPath(path)

        // Для подбора цели навигации.
        fun data() = object : NavigationData() {
            override val destination: String = route
        }
    }
}
