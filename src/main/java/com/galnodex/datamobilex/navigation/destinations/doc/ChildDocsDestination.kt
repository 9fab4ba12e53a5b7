/*
 * Routes to the child documents screen with a new Bundle that only marks the entry as not coming
 * from a route step.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран дочерних документов
 */
class ChildDocsDestination() : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.ChildDocs.path)

    override var bundle: Bundle? =
        Bundle().apply {
            // ChildDocsFromStepDestination writes true under this same key for the same path.
            putBoolean("is_from_step", false)
        }
}
