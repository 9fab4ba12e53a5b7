/*
 * Forwards a committed length to the screen state. A null commit makes no call at all.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

internal class PackAttrsLengthChanged(
    private val screenState: DocEnterPackScreenState
) : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
        return it?.let { screenState.onLengthChanged(it) } ?: Unit
    }
}
