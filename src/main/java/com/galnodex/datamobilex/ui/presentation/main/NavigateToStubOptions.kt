/*
 * A reusable navigate-options lambda that pops the back stack up to and including the Stub route,
 * so back cannot return to Stub.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.navigation.NavOptionsBuilder

import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal object NavigateToStubOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(MainDestinations.Stub.route) {
            inclusive = true
        }
    }

}
