/*
 * Orders card fast operations by ascending priority, so lower values come first.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

internal class CardFastOperationPriorityComparator : Comparator<DocDetailCardViewData.CardFastOperation> {
    override fun compare(o1: DocDetailCardViewData.CardFastOperation, o2: DocDetailCardViewData.CardFastOperation): Int {
        // Equal priorities return zero, so the sort decides their order.
        return o1.priority compareTo o2.priority
    }
}
