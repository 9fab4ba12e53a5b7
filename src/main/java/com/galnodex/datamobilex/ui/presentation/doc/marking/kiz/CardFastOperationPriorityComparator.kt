/*
 * Orders card fast operations by their priority value in ascending order using compareValues, so
 * sorting with this comparator puts lower priorities first.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

import kotlin.comparisons.compareValues

class CardFastOperationPriorityComparator :
    Comparator<DocDetailCardViewData.CardFastOperation> {
    override fun compare(
        o1: DocDetailCardViewData.CardFastOperation,
        o2: DocDetailCardViewData.CardFastOperation
    ): Int {
        return compareValues(o1.priority, o2.priority)
    }
}
