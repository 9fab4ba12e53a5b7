/*
 * Orders cell menu items ascending by their type's priority; items with the same type priority
 * compare as equal.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItem

internal class CellMenuItemPriorityComparator : Comparator<CellMenuListItem> {
    override fun compare(o1: CellMenuListItem, o2: CellMenuListItem): Int {
        return o1.type.priority compareTo o2.type.priority
    }
}
