/*
 * Declares the contract for a view model behind a paged list of Art items, without implementing
 * any of it. The operations cover barcode, NFC and RFID scans, text and ArtCharsFilter filtering,
 * creating arts, binding barcodes, printing, deleting and unloading updated arts. Results go back
 * to the view only as values of the nested sealed Event hierarchy. Concrete subclasses supply all
 * state and behaviour.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

/**
 * Event is the type argument of BaseViewModel, so this model's events belong to the nested sealed
 * hierarchy and a `when` over them can be exhaustive.
 */
abstract class ArtsViewModel : BaseViewModel<ArtsViewModel.Event>() {
    abstract val currency: String
    abstract val isAllowCreateArts: Boolean
    abstract val isAllowEditArts: Boolean
    abstract val isAllowWorkWithImages: Boolean
    abstract val isAllowUnloadArts: Boolean
    /**
     * Nullable, so collectors must handle the case where there is no pager flow to collect.
     */
    abstract val artsPagerFlow: Flow<PagingData<ArtListItem>>?
    abstract fun createArt(barcode: String)
    abstract fun addArt(name: String, barcode: String)
    abstract fun joinBarcodeToArt(barcode: String)
    abstract val attributeNames: Attrs
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onNfcScanned(message: NfcMessage)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)
    abstract fun cancelBarcodeScanProcessing()
    abstract fun updateList()
    abstract fun reloadItemsIfNotFirstLaunch()
    abstract fun onFilterChanged(filterValue: String?)
    abstract fun onArtCharsFilterChanged(parametersFilter: ArtCharsFilter)
    /**
     * The characteristics filter is mutable from outside, but filterValue is read-only, so
     * onFilterChanged is the declared way to change the text filter.
     */
    abstract var artCharsFilter: ArtCharsFilter
    abstract val filterValue: String?
    abstract fun initialize()
    abstract fun print(art: Art)
    abstract fun unloadUpdatedArts()
    abstract fun cancelUnloadUpdatedArts()
    abstract fun deleteArt(art: Art)

    /**
     * Outcomes are grouped per operation, and each group is sealed. A handler switching on one
     * group must cover every outcome of that group. Objects mark outcomes without data, and data
     * classes carry a payload.
     */
    sealed class Event : VMEvent {
        sealed class Initialization : Event() {
            object Loading : Initialization()
            data class Loaded(val artAttrsSettings: ArtAttrsSettingsEntity) : Initialization()
        }

        sealed class UnloadUpdatedArts : Event() {
            object Loading : UnloadUpdatedArts()
            object NoData : UnloadUpdatedArts()
            data class Failed(val failure: Failure) : UnloadUpdatedArts()
            object Unloaded : UnloadUpdatedArts()
        }

        sealed class BarcodeScan : Event() {
            object Loading : BarcodeScan()
            object Finished : BarcodeScan()
            data class ArtFound(val art: Art, val barcode: String) : BarcodeScan()
            data class ArtNotFound(val barcode: String) : BarcodeScan()
            data class ManyArtsFound(val arts: List<Art>, val barcode: String) : BarcodeScan()
            /**
             * Carries the two permission flags along with the barcode, so a handler can choose
             * which actions to offer from the event alone.
             */
            data class UnknownBarcode(
                val barcode: String,
                val isAllowBarcodeBinding: Boolean,
                val isAllowArtCreating: Boolean,
            ) : BarcodeScan()

            object Canceled : BarcodeScan()
            data class NoRights(val failure: Failure) : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
        }

        sealed class JoinBarcode : Event() {
            data class Failed(val failure: Failure) : JoinBarcode()
            data class NoRights(val failure: Failure) : JoinBarcode()
            data class ChoiceArt(val barcode: String) : JoinBarcode()
        }

        sealed class CreateArt : Event() {
            data class EditBarcode(val barcode: Barcode) : CreateArt()
            data class FillName(val barcode: String) : CreateArt()
            data class Failed(val failure: Failure) : CreateArt()
            data class NoRights(val failure: Failure) : CreateArt()
        }

        sealed class DeleteArt : Event() {
            data class Failed(val failure: Failure) : DeleteArt()
            data class NoRights(val failure: Failure) : DeleteArt()
            /**
             * Reports arts and barcodes removed as two separate counts, which need not be equal.
             */
            data class Deleted(
                val removedCountOfArts: Int,
                val removedCountOfBarcodes: Int,
            ) : DeleteArt()
        }

        sealed class Print : Event() {
            object InProcess : Print()

            data class Fail(val failure: Failure) : Print()

            /**
             * Carries the candidate barcodes so the view can ask which one to print for this art.
             */
            data class RequestSelectBarcodeForPrint(val art: Art, val barcodes: List<BarcodeEntity>) : Print()

            /**
             * barcode is nullable, so a print request may arrive with no barcode chosen.
             */
            data class DoPrint(val art: Art, val barcode: Barcode?) : Print()

            object Finish : Print()
        }

        data class NavigateToArtCard(val artId: String) : Event()
    }

    /**
     * art is a var, and it takes part in the data class's equals and hashCode. Reassigning it
     * therefore changes how the item compares. imagePaths is nullable, so null and an empty list
     * are different states.
     */
    data class ArtListItem(var art: Art, val imagePaths: List<String>?)
}
