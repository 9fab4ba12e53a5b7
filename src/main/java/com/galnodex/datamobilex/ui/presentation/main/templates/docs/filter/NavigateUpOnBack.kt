package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.core.manager.navigation.Navigator

/**
 * Navigates up and reports the back event as handled.
 */
internal class NavigateUpOnBack(private val navigator: Navigator) : () -> Boolean {

    /**
     * True is returned unconditionally, so every back event counts as consumed here.
     */
    override fun invoke(): Boolean {
        navigator.navigateUp()
        return true
    }
}
