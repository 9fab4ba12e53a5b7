/*
 * Navigation options that turn off launchSingleTop, so each navigation adds a new back-stack entry
 * even when that destination is already on top.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.navigation.NavOptionsBuilder

internal object NavigateOptionsLambda : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = false
    }
}
