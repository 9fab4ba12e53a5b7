/*
 * Puts the sort target fields into a new Bundle and pairs it with the route for the Filter Setup
 * path, which sits under Filter.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.navigation.NavigationData

class FilterSetupData(fields: SortTargetFields) : NavigationData() {
    override var bundle: Bundle
    override val destination: String

    init {
        this.bundle = Bundle().apply {
            // The key is a literal string. FilterSetupEditItemData writes its fields under the
            // same "sort_target_fields_arg" string, so a change here must be matched there.
            this.putSerializable("sort_target_fields_arg", fields)
        }
        this.destination = buildPath(DocDestinations.Document.Filter.Setup.path)
    }
}
