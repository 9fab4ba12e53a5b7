/*
 * Draws one row of the single-SN lazy list. It looks up the DMSn at the given index, highlights
 * the row when the index matches screenState.selectedPosition, and renders SnItemView with a
 * callback bound to viewModel.onSnChanged. It skips rows whose scope and index are reported
 * unchanged and keeps the callback in the composition between recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.core.ext.selected

import kotlin.jvm.internal.Lambda

// --------------------------------------------------------------------------------------------
// SnItemsItem2 - item content lambda for the single SN list in DocEnterSnContent
// --------------------------------------------------------------------------------------------
class SnItemsItem2(
    private val items: List<DMSn>,
    private val screenState: DocEnterSnScreenState,
    private val viewModel: DocEnterSnViewModel,
    private val dirty: Int,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        sourceInformation(composer, "C180@8239L26:LazyDsl.kt#428nma")
        // If the caller left the itemScope bits (0xE) unset, fill them in: 4 when the composer
        // sees a new scope, 2 when it is the same.
        if (changed and 0xE == 0)
            changed =
                changed or if (composer.changed(itemScope)) 4 else 2
        // Likewise for index in bits 0x70: 32 when changed, 16 when not.
        if (changed and 0x70 == 0)
            changed =
                changed or if (composer.changed(index)) 32 else 16
        // 146 equals 2 + 16 + 128: skip only if both arguments are unchanged, bit 128 is set with
        // the other masked bits clear, and the composer permits skipping.
        if (changed and 0x2DB == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The skip path returned above before this start, so the end call at the bottom is reached
        // only after a matching start.
        if (isTraceInProgress()) traceEventStart(
            -1091073711,
            changed,
            -1,
            "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)"
        )
        // An index outside items throws here.
        val item = items[index]
        val modifier = Modifier
        val selectedPosition = screenState.selectedPosition
        // Highlight needs a non-null selectedPosition equal to index: position 0 marks only the
        // first row, while null marks none.
        val selectedModifier = selected(
            modifier,
            selectedPosition != null && index == selectedPosition,
            0f,
            0L,
            composer,
            6,
            6
        )
        // Callback remembered per viewModel
        composer.startReplaceableGroup(1157296644)
        sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
        val viewModelChanged = composer.changed(viewModel)
        var onValueChanged = composer.rememberedValue()
        // The callback is recreated only when the view model instance changes or nothing is stored
        // yet.
        if (viewModelChanged || onValueChanged == Composer.Empty) {
            onValueChanged = viewModel::onSnChanged
            composer.updateRememberedValue(onValueChanged)
        }
        composer.endReplaceableGroup()
        SnItemView(
            modifier = selectedModifier,
            item = item,
            onValueChanged = onValueChanged as (DMSn) -> Unit,
            composer = composer,
            used = 64,
            dirty = 0
        )
        if (isTraceInProgress()) traceEventEnd()
    }
}
