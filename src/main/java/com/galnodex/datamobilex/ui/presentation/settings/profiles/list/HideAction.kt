/*
 * Wraps hide in a new lambda that only invokes it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

private fun HideAction(hide: () -> Unit) = {
    hide.invoke()
}
