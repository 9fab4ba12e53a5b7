/*
 * Opens the warehouse step of the new-document form and passes the chosen warehouse type in a
 * bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsCreateNewDocFormWarehouseNavData(
    type: WarehouseType
) : NavigationData() {
    override val destination: String =
        buildPath(MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse.path)

    override var bundle: Bundle? = Bundle().apply {
        // putParcelable only accepts a Parcelable, so WarehouseType must implement Parcelable for
        // this line to compile.
        putParcelable("warehouse_type", type)
    }
}
