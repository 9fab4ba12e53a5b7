/*
 * Routes to the barcode entry screen of a marking document with a Bundle prepared by the caller.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран ввода штрих-кода документа маркировки
 */
class EnterMarkingEanDestination(bundle: Bundle) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.EnterMarkingEan.path)

    /**
     * The caller's Bundle is used as is, without copying or adding keys.
     */
    override var bundle: Bundle? = bundle
}
