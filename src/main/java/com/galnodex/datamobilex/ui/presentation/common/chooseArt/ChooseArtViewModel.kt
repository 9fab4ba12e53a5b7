package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.paging.PagingData

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

import kotlinx.coroutines.flow.Flow

/**
 * ViewModel для фрагмента выбора артикула
 */
abstract class ChooseArtViewModel: BaseViewModel<ChooseArtViewModel.Event>() {
    /**
     * Multiply ids of arts set while initialization
     */
    abstract fun setArtsId(artsId: List<String>?)

    /**
     * Whether the data comes from a task, set while initialization
     */
    abstract fun setIsDataFromTask(isFromTask: Boolean)

    /**
     * Base initialization called from UI
     */
    abstract fun initialization()

    /**
     * List of arts paged
     */
    abstract val artsPagedList: Flow<PagingData<ArtListItem>>

    /**
     * Search text
     */
    abstract fun setSearchText(searchText: String)

    /**
     * Results arrive as LoadBarcodes events for the same art rather than as a return value.
     */
    abstract fun loadBarcodes(art: Art)

    abstract fun bindBarcodes(art: Art, barcodes: List<Barcode>)

    /**
     * Barcode is nullable, as in SetResult, so an art can be chosen without a barcode.
     */
    abstract fun chooseBarcode(art: Art, barcode: Barcode)

    /**
     * The outcome is reported through BarcodeScan events; cancelBarcodeScanProcessing stops it
     * midway.
     */
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    /**
     * Cancels processing of a scanned barcode
     */
    abstract fun cancelBarcodeScanProcessing()

    abstract val currency: String

    abstract val attributeNames: Attrs

    /**
     * Parameters of the choose art screen
     */
    data class Params(
        val docOutIdList: List<String>,
        val typeSelectArt: TypeSelectArt,
        val operationType: OperationType,
        val barcode: String?,
        val isMarkingDoc: Boolean,
        val isNeedShowFilter: Boolean,
        val searchBarcodePriority: SearchBarcodePriority?,
        val kitId: String?,
    )

    /**
     * Art list item for UI with its image paths
     */
    data class ArtListItem(var art: Art, val imagePaths: List<String>?)

    /**
     * Events for ViewModel
     */
    sealed class Event : VMEvent {
        /**
         * Value of isFromTask property was changed
         */
        data class IsDataFromTaskValueChanged(val isFromTask: Boolean): Event()

        /**
         * Barcodes load process have been started/ended VMEvent
         */
        sealed class LoadBarcodes: Event() {
            data class Loading(val art: Art): LoadBarcodes()
            /**
             * Repeats the art so each barcode list can be matched to the art it was requested for.
             */
            data class Loaded(val art: Art, val barcodes: List<Barcode>): LoadBarcodes()
        }

        /**
         * Barcode scan process have been started/ended and its result VMEvent
         */
        sealed class BarcodeScan: Event() {
            /**
             * A stateless object, so every Loading emission is equal to every other.
             */
            object Loading: BarcodeScan()

            data class Failed(val failure: Failure): BarcodeScan()

            data class ArtFound(val art: Art, val barcode: Barcode): BarcodeScan()

            /**
             * Holds the scanned text as a String, because no matching Barcode is carried when
             * nothing was found.
             */
            data class ArtNotFound(val barcode: String): BarcodeScan()

            /**
             * One scanned barcode matched several arts, so the user has to pick one of them.
             */
            data class ManyArtsFound(val arts: List<Art>, val barcode: Barcode): BarcodeScan()
        }

        /**
         * Art and barcode is chosen by user VMEvent
         */
        data class SetResult(val art: Art, val barcode: Barcode?): Event()

        /**
         * Choose barcode dialog open VMEvent
         */
        data class ChooseBarcode(val art: Art, val barcodes: List<Barcode>): Event()

        /**
         * User rights updated VMEvent
         */
        data class UserRightsUpdated(
            val isAllowViewPrice: Boolean,
            val isAllowViewRest: Boolean
        ): Event()
    }
}
