/*
 * Opens the new-document form, building its destination from a path and passing the template id.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsCreateNewDocFormNavData(templateId: String) : NavigationData() {
    override val destination: String =
        buildPath(MainDestinations.Templates.Documents.CreateNewDocForm.path)

    override var bundle: Bundle? = Bundle().apply {
        // The receiving screen reads this lowercase key, so the key string must match on both
        // sides.
        putString("template_id", templateId)
    }
}
