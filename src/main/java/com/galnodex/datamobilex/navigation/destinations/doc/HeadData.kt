/*
 * Route to the document's Head screen. It sets no bundle of its own, so it keeps the inherited
 * one.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import com.galnodex.datamobilex.navigation.NavigationData

class HeadData : NavigationData() {
    override val destination: String = buildPath(DocDestinations.Document.Head.path)
}
