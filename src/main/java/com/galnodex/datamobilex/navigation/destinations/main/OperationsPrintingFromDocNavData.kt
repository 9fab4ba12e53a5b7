/*
 * Opens the Operations Printing route from a document, passing article id, barcode and quantity in
 * a bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsPrintingFromDocNavData(artId: String, barcode: String, quantity: Float) : NavigationData() {
    override val destination: String = MainDestinations.Operations.Printing.route

    override var bundle: Bundle? = Bundle().apply {
        putString("ART_ID", artId)
        putString("BARCODE", barcode)
        putFloat("QUANTITY", quantity)
        // IS_FROM_DOC tells this source apart from the card and on-open variants, which share the
        // same Printing route.
        putBoolean("IS_FROM_DOC", true)
    }
}
