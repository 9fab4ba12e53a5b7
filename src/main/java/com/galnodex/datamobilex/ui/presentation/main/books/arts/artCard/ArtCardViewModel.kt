/*
 * Declares the contract for the art card screen's view model. It has abstract operations for
 * loading an art by id, for reacting to barcode, RFID and NFC scans, and for taking, loading and
 * deleting photos. It also defines the sealed Event hierarchy that every result is reported
 * through. BaseViewModel is parameterized with Event, so a subclass can only emit these cases.
 * Several groups pair an InProcess object with success and failure cases, letting the UI track
 * each phase separately.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import java.io.File

/**
 * Has no concrete members, so subclasses supply every property value and all behavior.
 */
abstract class ArtCardViewModel : BaseViewModel<ArtCardViewModel.Event>() {

    abstract val isParentArt: Boolean

    abstract val attributeNames: Attrs

    abstract val currency: String?

    abstract fun initialize(artId: String)

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun cancelBarcodeScan()

    abstract fun loadAndShowImages()

    abstract fun prepareToTakePhoto()

    /**
     * Paired with prepareToTakePhoto; the Boolean lets one entry point handle both a taken and an
     * untaken photo.
     */
    abstract fun handleTakePhotoResult(isTaken: Boolean)

    abstract fun deleteArtImagesIfNeed()

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    abstract fun onNfcScanned(message: NfcMessage)

    sealed class Event : VMEvent {
        // Carries two independent flags, so price and rest visibility can change separately.
        data class UserRightsUpdated(
            val isAllowViewPrice: Boolean, val isAllowViewRest: Boolean
        ) : Event()

        //
        // Art loaded
        //
        data class ArtLoaded(val art: Art, val isParentArt: Boolean) : Event()

        //
        // Loading states
        //
        data object Loading : Event()
        // Screen-level failure; the nested Failed classes share this simple name, so code outside
        // them must qualify the reference.
        data class Failed(val failure: Failure) : Event()

        //
        // Art images load
        //
        sealed class Images : Event() {
            sealed class Load : Images() {
                data object InProcess : Load()
                data object Finished : Load()
                data class Failed(val failure: Failure) : Load()
            }

            data class Show(val images: List<ImageData>) : Images()
        }

        //
        // Art preview
        //
        sealed class PreviewImageLoading : Event() {
            data object InProcess : PreviewImageLoading()
            /**
             * previewImage is nullable, so a finished load may carry no image, which consumers
             * must handle apart from Failed.
             */
            data class Finished(val previewImage: ImageData?) : PreviewImageLoading()
            data class Failed(val failure: Failure) : PreviewImageLoading()
        }

        //
        // Take photo
        //
        sealed class TakePhoto : Event() {
            data object InProcess : TakePhoto()
            data class Success(val imageFile: File) : TakePhoto()
            data class Fail(val failure: Failure) : TakePhoto()
        }

        sealed class SavePhoto : Event() {
            data object InProcess : SavePhoto()
            data class Finish(val isSuccess: Boolean) : SavePhoto()
            data class Fail(val failure: Failure) : SavePhoto()
        }

        sealed class LoadRest : Event() {
            data object InProcess : LoadRest()
            /**
             * rest is a Float, so fractional quantities can be reported.
             */
            data class Success(val rest: Float) : LoadRest()
            data class Fail(val failure: Failure) : LoadRest()
        }

        //
        // Barcode scan handle
        //
        sealed class BarcodeScan : Event() {
            data class Loading(val barcode: String) : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
            /**
             * Unlike Loading and ChangeArtCard, barcode is nullable here, so not-found can be sent
             * without a barcode string.
             */
            data class ArtNotFound(val barcode: String?) : BarcodeScan()
            /**
             * Carries a list of arts with the scanned barcode, so several matches can reach the
             * receiver together.
             */
            data class ChangeArtCard(
                val arts: List<Art>,
                val barcode: String,
            ) : BarcodeScan()
            /**
             * Carries a full Barcode object rather than the raw String used by Loading.
             */
            data class UpdateBarcode(val barcode: Barcode) : BarcodeScan()
            data class AddBarcode(val barcode: Barcode) : BarcodeScan()
            /**
             * A data object with no payload, so every cancellation is equal to every other.
             */
            data object Canceled : BarcodeScan()
        }
    }
}
