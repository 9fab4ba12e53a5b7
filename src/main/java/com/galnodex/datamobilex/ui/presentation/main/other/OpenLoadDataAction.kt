/*
 * Navigates to the LoadData destination under Other when invoked, so it can be passed wherever a
 * plain no-argument callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

class OpenLoadDataAction(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.navigate(MainDestinations.Other.LoadData.data())
    }
}
