/*
 * Builds a Bundle for the screen that edits one filter item. It holds the item, the editing mode
 * and the sort target fields, and is paired with the route for the Filter Setup EditItem path.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel

class FilterSetupEditItemData(
    item: DocFilterItem,
    mode: DocFilterEditItemViewModel.Mode,
    fields: SortTargetFields
) :
    NavigationData() {
    override var bundle: Bundle
    override val destination: String

    init {
        this.bundle = Bundle().apply {
            // Because putParcelable is used, DocFilterItem must implement Parcelable, and the
            // receiver must read it back under "doc_filter_item".
            this.putParcelable("doc_filter_item", item)
            this.putSerializable("mode", mode)
            // This key is the same one FilterSetupData uses, so both screens read the fields under
            // one name.
            this.putSerializable("sort_target_fields_arg", fields)
        }
        this.destination = buildPath(DocDestinations.Document.Filter.Setup.EditItem.path)
    }
}
