/*
 * Routes to the article confirmation screen with a Bundle prepared by the caller.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран подтверждения артикула
 */
class CommitArtDestination(bundle: Bundle) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.CommitArt.path)

    /**
     * This is the caller's instance, passed through unchanged.
     */
    override var bundle: Bundle? = bundle
}
