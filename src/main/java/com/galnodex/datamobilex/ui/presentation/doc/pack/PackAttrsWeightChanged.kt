/*
 * Forwards a committed weight to the screen state. Null input skips the update entirely.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

/**
 * On pack attributes weight changed
 */
internal class PackAttrsWeightChanged(
    private val screenState: DocEnterPackScreenState
) : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
        return it?.let { screenState.onWeightChanged(it) } ?: Unit
    }
}
