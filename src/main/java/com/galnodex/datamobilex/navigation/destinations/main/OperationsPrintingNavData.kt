/*
 * Opens the Operations Printing route with article id, barcode and quantity in a bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsPrintingNavData(artId: String, barcode: String, quantity: Float) : NavigationData() {
    override val destination: String = MainDestinations.Operations.Printing.route

    /**
     * No source flag is put, so this bundle carries none of the IS_FROM_* keys.
     */
    override var bundle: Bundle? = Bundle().apply {
        putString("ART_ID", artId)
        putString("BARCODE", barcode)
        putFloat("QUANTITY", quantity)
    }
}
