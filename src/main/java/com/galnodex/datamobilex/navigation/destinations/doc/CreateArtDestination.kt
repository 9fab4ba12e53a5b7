/*
 * Routes to the article creation screen, packing barcode arguments and optional scan info into a
 * new Bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData

/**
 *  Навигация на экран создания артикула
 */
class CreateArtDestination(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo?) : NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Art.Create.path)

    /**
     * The keys "barcode_args" and "scan_info" are the same names used by the article choice
     * destinations.
     */
    override var bundle: Bundle? = Bundle().apply {
        putParcelable("barcode_args", barcodeArgs)
        // A null scanInfo is stored as a null value under the key.
        putParcelable("scan_info", scanInfo)
    }
}
