package com.galnodex.datamobilex.ui.presentation.doc.pack

/** Передаёт новое значение упаковки в [DocEnterPackScreenState.onPackChanged]. */
internal class PackChangedAction(private val screenState: DocEnterPackScreenState) :
    (String) -> Unit {

    /**
     * Forwards each edit unchanged, so the pack string may be empty.
     */
    override fun invoke(pack: String) = screenState.onPackChanged(pack)
}
