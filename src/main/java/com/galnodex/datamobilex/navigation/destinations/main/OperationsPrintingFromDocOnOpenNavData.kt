/*
 * Opens the Operations Printing route when a document is opened, passing article id, barcode and
 * quantity.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsPrintingFromDocOnOpenNavData(
    artId: String,
    barcode: String,
    quantity: Float
) : NavigationData() {
    override val destination: String = MainDestinations.Operations.Printing.route

    override var bundle: Bundle? = Bundle().apply {
        putString("ART_ID", artId)
        putString("BARCODE", barcode)
        putFloat("QUANTITY", quantity)
        // IS_FROM_DOC_ON_OPEN is the only key that sets this bundle apart from the plain document
        // variant.
        putBoolean("IS_FROM_DOC_ON_OPEN", true)
    }
}
