package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

class CardFastOperationComparator<T> : java.util.Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // Items that are not CardFastOperation throw ClassCastException; lower priority sorts
        // first.
        return (p0 as DocDetailCardViewData.CardFastOperation).priority.compareTo(
            (p1 as DocDetailCardViewData.CardFastOperation).priority
        )
    }
}
