/*
 * Builds a new Bundle from a start barcode, a fast-access type and a document id, and pairs it
 * with the route for the document's FastAccess path. The init block sets both abstract overrides:
 * first the bundle, under the companion keys, then the destination. The receiving side must read
 * the values back with these same keys and the matching getters.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.navigation.NavigationData

class FastAccessData(
    barcodeOnStart: String,
    typeFastAccess: TypeFastAccess,
    docId: String,
) : NavigationData() {
    override var bundle: Bundle
    override val destination: String

    /**
     * These constants are public, so the reader of this bundle can look up the same argument
     * names.
     */
    companion object {
        const val BARCODE_ARG: String = "barcode_arg"
        const val TYPE_FAST_ACCESS_ARG: String = "type_fast_access_arg"
        const val DOC_ID_ARG: String = "doc_id_arg"
    }

    init {
        this.bundle = Bundle().apply {
            this.putString(BARCODE_ARG, barcodeOnStart)
            // The type is stored with putSerializable, so it has to be read back with
            // getSerializable, not as a string.
            this.putSerializable(TYPE_FAST_ACCESS_ARG, typeFastAccess)
            this.putString(DOC_ID_ARG, docId)
        }
        this.destination = buildPath(DocDestinations.Document.FastAccess.path)
    }
}
