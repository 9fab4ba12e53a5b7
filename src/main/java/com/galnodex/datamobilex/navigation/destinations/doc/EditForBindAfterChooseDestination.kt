/*
 * Routes to the barcode edit screen that binds a barcode after an article was chosen, packing the
 * chosen Art, barcode arguments and optional scan info into a new Bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData

/**
 *  Навигация на экран редактирования штрих-кода для привязки после выбора артикула
 */
class EditForBindAfterChooseDestination(art: Art, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo?) :
    NavigationData() {
    override val destination =
        buildPath(DocDestinations.Document.Barcode.EditForBindAfterChoose.path)

    /**
     * Art and BarcodeArgs are required Parcelables, while only scan info can be null.
     */
    override var bundle: Bundle? = Bundle().apply {
        // The chosen article goes under "art_info", a key not written by the other destinations.
        putParcelable("art_info", art)
        putParcelable("barcode_args", barcodeArgs)
        // Null when no scan info exists.
        putParcelable("scan_info", scanInfo)
    }

}
