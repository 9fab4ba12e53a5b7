/*
 * Commit callback that stores the BarcodeUseSnType picked in the selection sheet into
 * screenState.barcodeUseSnType.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType

internal class UseSnTypeSetter(private val screenState: DocCreateArtScreenState) : (BarcodeUseSnType) -> Unit {
    override fun invoke(value: BarcodeUseSnType) {
        screenState.barcodeUseSnType = value
    }
}
