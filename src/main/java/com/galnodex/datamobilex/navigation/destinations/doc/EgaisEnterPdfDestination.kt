/*
 * Routes to the EGAIS PDF417 barcode entry screen with a Bundle prepared by the caller.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран ввода штрих-кода PDF417 (ЕГАИС)
 */
class EgaisEnterPdfDestination(bundle: Bundle) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.EgaisEnterPdf.path)

    /**
     * The caller's Bundle is used as is, without copying or adding keys.
     */
    override var bundle: Bundle? = bundle
}
