/*
 * Back handler that navigates up and returns true, reporting the press as consumed.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.core.manager.navigation.Navigator

class NavigateUpAction(private val navigator: Navigator) : () -> Boolean {
    override fun invoke(): Boolean {
        navigator.navigateUp()
        return true
    }
}
