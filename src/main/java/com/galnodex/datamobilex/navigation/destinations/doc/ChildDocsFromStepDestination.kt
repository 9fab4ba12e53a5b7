/*
 * Routes to the child documents screen from a route step, reusing the caller's Bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран дочерних документов из шага маршрута
 */
class ChildDocsFromStepDestination(bundle: Bundle?) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.ChildDocs.path)

    /**
     * A null bundle stays null and gets no flag; otherwise apply sets the flag on the caller's own
     * Bundle instance.
     */
    override var bundle: Bundle? = bundle?.apply {
        putBoolean("is_from_step", true)
    }
}
