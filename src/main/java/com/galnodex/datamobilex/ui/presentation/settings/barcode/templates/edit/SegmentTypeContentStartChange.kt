package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.obj.BarcodeSegment

/**
 * Replaces only the start of a segment state while keeping its end, and builds a new
 * BarcodeSegment each time.
 */
internal class SegmentTypeContentStartChange(
    private val segmentState: MutableState<BarcodeSegment?>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // A missing segment takes end 0. For example, a segment from 2 to 7 given 4 becomes a
        // segment from 4 to 7, and a null state given 4 becomes a segment from 4 to 0.
        segmentState.value = BarcodeSegment(it, segmentState.value?.end ?: 0)
    }
}
