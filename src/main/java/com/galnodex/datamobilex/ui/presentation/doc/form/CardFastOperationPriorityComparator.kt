/*
 * Sorts fast operations by their priority; each argument is cast to CardFastOperation, so any
 * other type throws ClassCastException.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

class CardFastOperationPriorityComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as DocDetailCardViewData.CardFastOperation).priority,
        (o2 as DocDetailCardViewData.CardFastOperation).priority,
    )
}
