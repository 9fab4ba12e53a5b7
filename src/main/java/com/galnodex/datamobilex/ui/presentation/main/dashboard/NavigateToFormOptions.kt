/*
 * Navigation options: reuse the top destination, restore saved state, and pop back inclusively.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.navigation.NavOptionsBuilder

private val NavigateToFormOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
    restoreState = true
    popUpTo(0, NavigateToFormPopUpTo)
}
