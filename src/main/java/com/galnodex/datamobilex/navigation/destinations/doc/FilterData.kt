/*
 * Pairs a Bundle built by the caller, stored as given, with the route for the document's Filter
 * path.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class FilterData(override var bundle: Bundle) : NavigationData() {
    override val destination: String = buildPath(DocDestinations.Document.Filter.path)
}
