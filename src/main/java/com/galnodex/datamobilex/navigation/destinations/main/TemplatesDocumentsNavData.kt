/*
 * Opens the Templates Documents route, packing seven constructor values into one DocumentsParams
 * sent in the bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsNavData(
    templateId: String,
    templateName: String,
    isAllowCreateNewDoc: Boolean,
    isMultiDoc: Boolean,
    parentDocOutId: String,
    warehouseId: String,
    clientId: String
) : NavigationData() {
    /**
     * The arguments are passed by position, and five of them are Strings, so swapping any two
     * would compile but send wrong values. The same object is public here and is stored under
     * documents_params.
     */
    val documentsParams =
        DocumentsParams(templateId, templateName, isAllowCreateNewDoc, isMultiDoc, parentDocOutId, warehouseId, clientId)
    override val destination: String = buildPath(MainDestinations.Templates.Documents.path)

    override var bundle: Bundle? = Bundle().apply {
        putParcelable("documents_params", documentsParams)
    }
}
