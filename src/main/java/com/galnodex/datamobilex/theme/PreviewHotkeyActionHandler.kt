/*
 * Stubs the hotkey handler: the applied doc is not kept, clearDoc has nothing to clear, and hotkey
 * actions return without doing anything.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.presentation.main.HotkeyHandler

/** Обработчик горячих клавиш для предпросмотра: действия не выполняются. */
class PreviewHotkeyActionHandler : HotkeyHandler {
    override fun applyDoc(doc: Doc) {}
    override fun clearDoc() {}
    override suspend fun handleHotkeyAction(hotkeys: List<Hotkey>) {}
}
