/*
 * Combines a start and end edit into a single callback that forwards both values only when both
 * are present.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class SegmentItemContentChangeHandler(
    private val onStartChanged: (Int) -> Unit,
    private val onEndChanged: (Int) -> Unit,
) : (Int?, Int?) -> Unit {
    override fun invoke(start: Int?, end: Int?) {
        // If either value is null, neither callback runs, so a half-filled pair is dropped rather
        // than written partly.
        if (start != null && end != null) {
            // Start is always forwarded before end.
            onStartChanged(start)
            onEndChanged(end)
        }
    }
}
