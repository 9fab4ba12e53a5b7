/*
 * Orders quick card operations by ascending priority using compareValues; equal priorities compare
 * as 0, so a stable sort keeps their input order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/** Сортировка операций по приоритету (compareValues(it1.priority, it2.priority)). */
internal class CardFastOperationPriorityComparator : Comparator<DocDetailCardViewData.CardFastOperation> {
    override fun compare(a: DocDetailCardViewData.CardFastOperation, b: DocDetailCardViewData.CardFastOperation): Int =
        compareValues(a.priority, b.priority)
}
