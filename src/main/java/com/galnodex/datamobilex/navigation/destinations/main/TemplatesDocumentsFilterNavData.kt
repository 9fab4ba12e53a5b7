/*
 * Opens the document filter screen, passing the template name and the filter item in a bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsFilterNavData(templateName: String, item: TemplateFilterItem): NavigationData() {
    override val destination: String = buildPath(MainDestinations.Templates.Documents.Filter.path)

    override var bundle: Bundle? = Bundle().apply {
        putString("template_name", templateName)
        // The item goes in as a Parcelable, so TemplateFilterItem must implement Parcelable.
        putParcelable("filter_item", item)
    }
}
