/*
 * Callback adapter that ignores the item it is called with and always passes its own stored filter
 * item to onEditItemClicked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.common.obj.DocFilterItem

class EditItemClick(
    private val onEditItemClicked: (DocFilterItem) -> Unit,
    private val docFilterItem: DocFilterItem
) : (DocFilterItem) -> Unit {

    override fun invoke(it: DocFilterItem) {
        onEditItemClicked(docFilterItem)
    }
}
