/*
 * Passes a committed height to the screen state. A null commit is ignored, so no update happens.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

/**
 * On pack attributes height changed
 */
internal class PackAttrsHeightChanged(
    private val screenState: DocEnterPackScreenState
) : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
        return it?.let { screenState.onHeightChanged(it) } ?: Unit
    }
}
