/*
 * Forwards a committed width to the screen state. If the sheet commits null, no state change is
 * made.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

/**
 * On pack attributes width changed handler
 */
internal class PackAttrsWidthChanged(
    private val screenState: DocEnterPackScreenState
) : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
        return it?.let { screenState.onWidthChanged(it) } ?: Unit
    }
}
