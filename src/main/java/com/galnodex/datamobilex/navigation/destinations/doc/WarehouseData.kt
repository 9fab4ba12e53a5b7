/*
 * Puts the warehouse type into a new Bundle under "warehouse_type" and pairs it with the route for
 * the document's Warehouse path.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.navigation.NavigationData

class WarehouseData(type: WarehouseType) : NavigationData() {
    override var bundle: Bundle
    override val destination: String

    init {
        this.bundle = Bundle().apply {
            // Because putParcelable is used, WarehouseType must implement Parcelable. The enums in
            // the other files are stored with putSerializable instead.
            this.putParcelable("warehouse_type", type)
        }
        this.destination = buildPath(DocDestinations.Document.Warehouse.path)
    }
}
