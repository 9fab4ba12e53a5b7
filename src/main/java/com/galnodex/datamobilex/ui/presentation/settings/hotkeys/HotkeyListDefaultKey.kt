/*
 * Key function that returns null for any item it receives.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

object HotkeyListDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
