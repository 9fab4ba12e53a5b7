/*
 * Puts a single ScanInfo into a new Bundle under "scan_info" and pairs it with the route for the
 * Pack SelectiveCheck path.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData

class SelectiveCheckScanInfoData(info: ScanInfo) : NavigationData() {
    override var bundle: Bundle
    override val destination: String

    init {
        this.bundle = Bundle().apply {
            this.putParcelable("scan_info", info)
        }
        // This is the same route that SelectiveCheckData builds. Only the content of the bundle
        // differs between the two.
        this.destination = buildPath(DocDestinations.Document.Pack.SelectiveCheck.path)
    }
}
