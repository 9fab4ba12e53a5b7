/*
 * Orders fast-operation cards by ascending priority, so lower priority values sort first; every
 * compared element must be a DocDetailCardViewData.CardFastOperation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

class CardFastOperationComparator<T> : java.util.Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return (o1 as DocDetailCardViewData.CardFastOperation).priority.compareTo(
            (o2 as DocDetailCardViewData.CardFastOperation).priority
        )
    }
}
