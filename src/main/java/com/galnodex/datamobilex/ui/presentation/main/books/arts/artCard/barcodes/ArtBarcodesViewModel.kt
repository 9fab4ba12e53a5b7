/*
 * Declares the contract for a screen model that lists, adds, scans, opens and deletes barcodes of
 * an Art, with all behaviour left to a concrete subclass. Screen code calls the abstract actions,
 * and outcomes are expressed as instances of the nested Event hierarchy, which is the type
 * argument given to BaseViewModel. Each operation has its own sealed branch, so a `when` over one
 * branch can be exhaustive and needs a new arm whenever a case is added.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class ArtBarcodesViewModel : BaseViewModel<ArtBarcodesViewModel.Event>() {
    /**
     * This is the only member that takes an art identifier; none of the other actions receives one
     * as a parameter.
     */
    abstract fun initialize(artId: String)

    //region ------------- ACTIONS --------------------------------

    abstract fun refresh()

    /**
     * Takes the barcode as a raw String, unlike deleteBarcode and openBarcodeCard, which take a
     * Barcode object.
     */
    abstract fun addBarcode(barcode: String)

    /**
     * Scanner input arrives as BarcodeArgs here and as RFIDArgs in onRfidScanned.
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    abstract fun deleteBarcode(barcode: Barcode)

    abstract fun openBarcodeCard(barcode: Barcode)

    abstract fun cancelBarcodeScan()

    abstract fun cancelDeleteBarcode()

    abstract fun cancelGenerateBarcode()

    /**
     * These permission checks return a Boolean directly instead of reporting through an Event.
     */
    abstract fun isAllowCreateBarcodes(): Boolean

    abstract fun isAllowEditBarcodes(): Boolean

    abstract fun isAllowDeleteBarcodes(): Boolean

    abstract fun isAllowEditArts(): Boolean

    abstract fun isAllowPrinting(): Boolean

    //endregion --------- ACTIONS ---------------------------------
    sealed class Event : VMEvent {
        //region ------------- BARCODE RECEIVING --------------------------------

        sealed class BarcodeReceiving : Event() {
            /**
             * Declared as an object, so every loading state is the same instance and carries no
             * data.
             */
            object Loading : BarcodeReceiving()

            data class Failed(val failure: Failure) : BarcodeReceiving()

            data class Barcodes(val barcodes: List<Barcode>) : BarcodeReceiving()
        }

        //endregion --------- BARCODE RECEIVING ---------------------------------

        //region ------------- ADD_BARCODE --------------------------------
        sealed class BarcodeCreation : Event() {
            data class CreateBarcode(val barcode: Barcode) : BarcodeCreation()

            object StandardLicense : BarcodeCreation()

            data class NoRights(val failure: Failure) : BarcodeCreation()
        }

        //endregion --------- ADD_BARCODE ---------------------------------

        //region ------------- BARCODE GENERATION --------------------------------
        sealed class BarcodeGeneration : Event() {
            object Loading : BarcodeGeneration()

            data class Generated(val barcode: Barcode) : BarcodeGeneration()

            data class Failed(val failure: Failure) : BarcodeGeneration()
        }
        //endregion --------- BARCODE GENERATION --------------

        //region ------------- BARCODE OPENING --------------------------------
        sealed class BarcodeCard : Event() {
            data class Open(val barcode: Barcode) : BarcodeCard()

            data class NoRights(val failure: Failure) : BarcodeCard()
        }
        //endregion --------- BARCODE OPENING ---------------------------------

        //region ------------- BARCODE DELETING --------------------------------
        sealed class BarcodeDeleting : Event() {
            /**
             * Unlike the other Loading cases, this one holds the Barcode it refers to.
             */
            data class Loading(val barcode: Barcode) : BarcodeDeleting()

            data class Deleted(val barcode: Barcode) : BarcodeDeleting()

            data class Failed(val failure: Failure) : BarcodeDeleting()

            data class NoRights(val failure: Failure) : BarcodeDeleting()
        }
        //endregion --------- BARCODE DELETING --------------------------------

        //region ------------- BARCODE SCANNING --------------------------------
        sealed class BarcodeScan : Event() {
            data class AddBarcode(val barcode: Barcode) : BarcodeScan()

            data class UpdateBarcode(val barcode: Barcode) : BarcodeScan()

            /**
             * Holds a list of arts together with the scanned string.
             */
            data class ChangeArtCard(val arts: List<Art>, val barcode: String) : BarcodeScan()

            object Canceled : BarcodeScan()

            data class Failed(val failure: Failure) : BarcodeScan()

            /**
             * Holds the scanned value as a plain String, before any Barcode object exists.
             */
            data class Loading(val barcode: String) : BarcodeScan()

            /**
             * The barcode is nullable here, unlike in every other BarcodeScan case, so handlers
             * must accept null.
             */
            data class ArtNotFound(val barcode: String?) : BarcodeScan()
        }
        //endregion --------- BARCODE SCANNING --------------------------------

    }
}
