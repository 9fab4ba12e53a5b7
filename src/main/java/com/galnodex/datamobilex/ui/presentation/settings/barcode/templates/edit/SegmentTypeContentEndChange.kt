package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.obj.BarcodeSegment

/**
 * Replaces only the end of a segment state while keeping its start, and builds a new
 * BarcodeSegment each time.
 */
internal class SegmentTypeContentEndChange(
    private val segmentState: MutableState<BarcodeSegment?>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // A missing segment takes start 0, so a null state given 5 becomes a segment from 0 to 5;
        // no check keeps start at or below end.
        segmentState.value = BarcodeSegment(segmentState.value?.start ?: 0, it)
    }
}
