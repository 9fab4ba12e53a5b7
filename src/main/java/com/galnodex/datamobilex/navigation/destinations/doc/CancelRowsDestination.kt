/*
 * Routes to the row cancellation screen with a Bundle prepared by the caller.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран отмены строк
 */
class CancelRowsDestination(bundle: Bundle) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.CancelRows.path)

    /**
     * The caller's Bundle is kept as is, so the caller decides every argument key.
     */
    override var bundle: Bundle? = bundle
}
