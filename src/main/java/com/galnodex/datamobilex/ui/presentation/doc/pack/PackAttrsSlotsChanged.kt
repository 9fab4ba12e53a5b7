/*
 * Slots arrive as a Float like the other attributes. A null commit leaves the screen state
 * untouched.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

/**
 * On pack attributes slots changed
 */
internal class PackAttrsSlotsChanged(
    private val screenState: DocEnterPackScreenState
) : Function1<Float?, Unit> {
    override fun invoke(it: Float?) {
        return it?.let { screenState.onSlotsChanged(it) } ?: Unit
    }
}
