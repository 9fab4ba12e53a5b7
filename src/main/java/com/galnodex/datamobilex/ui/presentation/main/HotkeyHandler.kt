/*
 * Contract for hotkey work: apply or clear a current Doc, and a suspending call that processes a
 * hotkey list.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

interface HotkeyHandler {
    fun applyDoc(doc: Doc)
    fun clearDoc()
    suspend fun handleHotkeyAction(hotkeys: List<Hotkey>)
}
