package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsNavData(
    param1: String,
    param2: String,
    param3: Boolean,
    param4: Boolean,
    param5: String,
    param6: String,
    param7: String
) : NavigationData() {
    /**
     * The seven params pass to DocumentsParams by position. Reordering either list silently swaps
     * values that share a type.
     */
    val documentsParams =
        DocumentsParams(param1, param2, param3, param4, param5, param6, param7)
    override val destination: String = buildPath(MainDestinations.Templates.Documents.path)

    override var bundle: Bundle? = Bundle().apply {
        putParcelable("documents_params", documentsParams)
    }
}
