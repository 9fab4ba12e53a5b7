/*
 * Orders card fast operations by ascending priority, lower values first.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

import java.util.Comparator

import kotlin.comparisons.compareValues

class CardFastOperationPriorityComparator : Comparator<DocDetailCardViewData.CardFastOperation> {
    override fun compare(a: DocDetailCardViewData.CardFastOperation, b: DocDetailCardViewData.CardFastOperation): Int {
        // compareValues places a null priority before any non-null one.
        return compareValues(a.priority, b.priority)
    }
}
