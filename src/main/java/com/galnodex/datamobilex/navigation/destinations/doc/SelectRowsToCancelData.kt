/*
 * Copies a list of row ids into a new Bundle and pairs it with the route for the document's
 * SelectRowsToCancel path.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class SelectRowsToCancelData(rowsIdList: List<Int>) : NavigationData() {
    override var bundle: Bundle
    override val destination: String

    init {
        this.bundle = Bundle().apply {
            // putIntegerArrayList needs an ArrayList, so the list is copied into one. An empty
            // list gives an empty array.
            putIntegerArrayList("rows_id_list", ArrayList(rowsIdList))
        }
        this.destination = buildPath(DocDestinations.Document.SelectRowsToCancel.path)
    }
}
