/*
 * Navigation option that turns off launchSingleTop for the navigate call it is passed to.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.navigation.NavOptionsBuilder

import kotlin.Unit

internal object LastDocsSingleTopOff : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = false
    }
}
