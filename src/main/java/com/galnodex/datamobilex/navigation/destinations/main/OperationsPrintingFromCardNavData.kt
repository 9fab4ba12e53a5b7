/*
 * Opens the Operations Printing route from an article card, passing article id and barcode in a
 * bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OperationsPrintingFromCardNavData(artId: String, barcode: String) : NavigationData() {
    override val destination: String = MainDestinations.Operations.Printing.route

    override var bundle: Bundle? = Bundle().apply {
        putString("ART_ID", artId)
        putString("BARCODE", barcode)
        // IS_FROM_CARD marks this source, and no QUANTITY key is put, unlike the document
        // variants.
        putBoolean("IS_FROM_CARD", true)
    }
}
