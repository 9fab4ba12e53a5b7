/*
 * Navigation options lambda that turns off single-top, so repeated navigation can stack duplicate
 * destinations.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.navigation.NavOptionsBuilder

val notificationSingleTopOff: (NavOptionsBuilder.() -> Unit) = {
    launchSingleTop = false
}
