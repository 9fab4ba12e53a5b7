/*
 * Declares the contract for a screen that lists arts with their characteristics: a paged,
 * filterable list, barcode and RFID scan handling, creating or binding arts from a scanned
 * barcode, and deletion. The class fixes BaseViewModel's type parameter to the nested Event
 * hierarchy, so every result the screen reacts to is one of those sealed cases. Nested sealed
 * groups such as BarcodeScan or DeleteArt let an observer branch on a whole flow first and then on
 * its outcome.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class ArtCharsViewModel : BaseViewModel<ArtCharsViewModel.Event>() {

    //<editor-fold desc="Fields and Flows">
    abstract val filterValue: String?
    abstract val currency: String
    abstract val attributeNames: Attrs
    /**
     * Nullable, so a consumer has to handle a state in which no pager flow is present; each paged
     * item pairs an Art with its image paths.
     */
    abstract val artsPagerFlow: Flow<PagingData<ArtCharsListItem>>?
    //</editor-fold>

    //<editor-fold desc="Initialize and load data">
    abstract fun initialize(artId: String)
    //</editor-fold>

    //<editor-fold desc="UI actions">
    abstract fun updateList()
    abstract fun reloadItemsIfNotFirstLaunch()
    /**
     * A null filter value is accepted, distinct from any string value.
     */
    abstract fun onFilterChanged(filterValue: String?)
    abstract fun deleteArt(art: Art)
    //</editor-fold>

    //<editor-fold desc="Scanner actions">
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)
    /**
     * The BarcodeScan group includes a Canceled case alongside Loading and Finished.
     */
    abstract fun cancelBarcodeScanProcessing()
    //</editor-fold>

    //<editor-fold desc="Handle scan data actions">
    abstract fun createArt(barcode: String)
    /**
     * These three actions take the barcode as a plain string, the same type carried by
     * CreateArt.FillName and JoinBarcode.ChoiceArt.
     */
    abstract fun joinBarcodeToArt(barcode: String)
    abstract fun addArt(name: String, barcode: String)
    //</editor-fold>

    //<editor-fold desc="DataClasses">
    data class ArtCharsListItem(
        var art: Art,
        val imagePaths: List<String>?,
    )
    //</editor-fold>

    //<editor-fold desc="Events">
    sealed class Event : VMEvent {
        object Loading : Event()
        // Carries two permission flags, for viewing price and for viewing rest.
        data class Loaded(
            val isAllowViewPrice: Boolean,
            val isAllowViewRest: Boolean,
        ) : Event()
        data class Failed(val failure: Failure) : Event()

        data class NavigateToArtCard(val artId: String) : Event()

        sealed class CreateArt : Event() {
            data class FillName(val barcode: String) : CreateArt()
            data class NoRights(val failure: Failure) : CreateArt()
            data class Failed(val failure: Failure) : CreateArt()
            data class EditBarcode(val barcode: Barcode) : CreateArt()
        }

        sealed class JoinBarcode : Event() {
            data class ChoiceArt(val barcode: String) : JoinBarcode()
            data class NoRights(val failure: Failure) : JoinBarcode()
            data class Failed(val failure: Failure) : JoinBarcode()
        }

        sealed class BarcodeScan : Event() {
            object Loading : BarcodeScan()
            object Finished : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
            data class NoRights(val failure: Failure) : BarcodeScan()
            data class ArtFound(val art: Art, val barcode: String) : BarcodeScan()
            data class ArtNotFound(val barcode: String) : BarcodeScan()
            data class ManyArtsFound(val arts: List<Art>) : BarcodeScan()
            /**
             * Besides the barcode, carries two flags, one for barcode binding and one for art
             * creating, so the observer can tell which of those follow-ups are allowed.
             */
            data class UnknownBarcode(
                val barcode: String,
                val isAllowBarcodeBinding: Boolean,
                val isAllowArtCreating: Boolean,
            ) : BarcodeScan()
            object Canceled : BarcodeScan()
        }

        sealed class DeleteArt : Event() {
            /**
             * Reports arts and barcodes as two separate counts.
             */
            data class Deleted(
                val removedCountOfArts: Int,
                val removedCountOfBarcodes: Int,
            ) : DeleteArt()
            data class Failed(val failure: Failure) : DeleteArt()
        }
    }
    //</editor-fold>
}
