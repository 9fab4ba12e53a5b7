/*
 * Renders BarcodeDetailsScreen for a Compose preview. A sample Barcode with fixed art id, barcode
 * text, coefficient and name is passed to the screen together with a true flag, the UPDATE_BC form
 * type and an anonymous view model. A second lambda shows that preview inside AppScaffold.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

object ComposableSingletonsBarcodeDetailsScreen {
    /**
     * A new Barcode is built each time this lambda runs. Its fields are set after construction, so
     * Barcode must allow a no-argument build with writable artId, barcode, coef and name.
     */
    internal val barcodeDetailsScreenPreview: @Composable () -> Unit = {
        val args = Barcode()
        args.artId = "artId"
        args.barcode = "123"
        args.coef = 23.32f
        args.name = "name (unit)"
        // Preview view model that ignores every action
        BarcodeDetailsScreen(
            args,
            true,
            TypeOpenBarcodeForm.UPDATE_BC,
            object : BarcodeDetailsViewModel() {
                // The empty overrides never call super, so the base class implementations never
                // run.
                override fun cancelGenerateBarcode() {}

                override fun cancelSaving() {}

                override fun generateBarcode(
                    unitEntity: UnitEntity,
                    param1: String?,
                    param2: String?,
                    param3: String?,
                    barcode: Barcode,
                    coef: String
                ) {
                }

                // Because initialize is empty, the barcode, flag and operation handed to the
                // screen are not passed into this view model.
                override fun initialize(
                    initialBarcode: Barcode,
                    isFromPrinting: Boolean,
                    operation: TypeOpenBarcodeForm,
                ) {

                }

                override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}

                override fun onRfidScanned(rfidArgs: RFIDArgs) {}

                override fun printBarcode(
                    barcode: Barcode,
                    unitEntity: UnitEntity,
                ) {
                }

                // The save request and its isIgnoreUniqueBarcode choice are dropped.
                override fun save(
                    barcodeToSave: Barcode,
                    unitEntity: UnitEntity,
                    isIgnoreUniqueBarcode: Boolean,
                ) {
                }
            }
        )
    }

    /**
     * Shows barcodeDetailsScreenPreview inside AppScaffold. The receiver's preview data is never read.
     */
    internal val barcodeDetailsScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { barcodeDetailsScreenPreview() }
    }
}
