/*
 * Holds the Compose-observable state of the article quantity commit screen and turns
 * DocCommitArtViewModel events into state changes or notifications. Each public property reads and
 * writes a private MutableState, so composables that read it recompose when it changes.
 * handleScreenEvent is the single entry point for events. It writes some fields directly, hands
 * the event families for barcode scanning, task check, limit check, place quantity check and
 * scales to private handlers, and forwards the rest through the caller's suspend notification
 * callback. Properties with private setters change only through this class's own methods.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File
import java.math.BigDecimal

/**
 * Most properties start from constructor values, but isInputQtyBottomSheetActive always starts
 * false and viewData always starts null. The Initialized event later overwrites the flags set here
 * and supplies viewData.
 */
class DocCommitArtScreenStateImpl(
    initialQty: String,
    initialBottomSheetQuantity: BigDecimal,
    initialIsAllowEditQty: Boolean,
    initialIsCellsAllowed: Boolean,
    initialIsPackAllowed: Boolean,
    initialIsImagesAllowed: Boolean,
    initialIsNeedOpenInputFieldQty: Boolean,
    initialImageFile: File?,
    initialDocDetails: DocDetails,
) : DocCommitArtScreenState() {

    /**
     * The quantity is kept as raw text, including a decimal comma if one was typed. It is parsed
     * to a number only when a repeat scan increments it.
     */
    private val quantityState: MutableState<String> = mutableStateOf(initialQty)
    /**
     * Can be changed only by updateQuantity, UpdateCurrentQty, a scale reading, or the repeat-scan
     * increment.
     */
    override var quantity: String
        get() = quantityState.value
        private set(value) {
            quantityState.value = value
        }

    /**
     * Stored apart from the quantity text. Nothing in this class keeps the two in step, so whoever
     * sets this value must also keep it consistent with quantity.
     */
    private val bottomSheetQuantityState: MutableState<BigDecimal> =
        mutableStateOf(initialBottomSheetQuantity)
    override var bottomSheetQuantity: BigDecimal
        get() = bottomSheetQuantityState.value
        set(value) {
            bottomSheetQuantityState.value = value
        }

    /**
     * Changed from outside only through setIsInputQtyBottomSheetActive. A repeat scan of the same
     * barcode also resets it to false.
     */
    private val isInputQtyBottomSheetActiveState: MutableState<Boolean> = mutableStateOf(false)
    override var isInputQtyBottomSheetActive: Boolean
        get() = isInputQtyBottomSheetActiveState.value
        private set(value) {
            isInputQtyBottomSheetActiveState.value = value
        }

    private val isAllowEditQtyState: MutableState<Boolean> = mutableStateOf(initialIsAllowEditQty)
    override var isAllowEditQty: Boolean
        get() = isAllowEditQtyState.value
        set(value) {
            isAllowEditQtyState.value = value
        }

    private val isCellsAllowedState: MutableState<Boolean> = mutableStateOf(initialIsCellsAllowed)
    override var isCellsAllowed: Boolean
        get() = isCellsAllowedState.value
        set(value) {
            isCellsAllowedState.value = value
        }

    private val isPackAllowedState: MutableState<Boolean> = mutableStateOf(initialIsPackAllowed)
    override var isPackAllowed: Boolean
        get() = isPackAllowedState.value
        set(value) {
            isPackAllowedState.value = value
        }

    private val isImagesAllowedState: MutableState<Boolean> = mutableStateOf(initialIsImagesAllowed)
    override var isImagesAllowed: Boolean
        get() = isImagesAllowedState.value
        set(value) {
            isImagesAllowedState.value = value
        }

    private val isNeedOpenInputFieldQtyState: MutableState<Boolean> =
        mutableStateOf(initialIsNeedOpenInputFieldQty)
    override var isNeedOpenInputFieldQty: Boolean
        get() = isNeedOpenInputFieldQtyState.value
        set(value) {
            isNeedOpenInputFieldQtyState.value = value
        }

    /**
     * Stays null until the Initialized event arrives, so readers must handle the null case.
     */
    private val viewDataState: MutableState<DocDetailCardViewData?> = mutableStateOf(null)
    override var viewData: DocDetailCardViewData?
        get() = viewDataState.value
        set(value) {
            viewDataState.value = value
        }

    /**
     * The type is inferred as MutableState<File?> from the nullable constructor parameter.
     */
    private val imageFileState = mutableStateOf(initialImageFile)
    override var imageFile: File?
        get() = imageFileState.value
        private set(value) {
            imageFileState.value = value
        }

    private val docDetailsState: MutableState<DocDetails> = mutableStateOf(initialDocDetails)
    override var docDetails: DocDetails
        get() = docDetailsState.value
        private set(value) {
            docDetailsState.value = value
        }

    // <editor-fold desc="Обработчик событий ViewModel">
    override suspend fun handleScreenEvent(
        event: DocCommitArtViewModel.Event,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent) -> Unit,
    ) {
        // Any event type not listed falls into the final else and is ignored without a
        // notification. Objects are matched by equality and classes with is.
        when (event) {
            is DocCommitArtViewModel.Event.Initialized -> {
                // Replaces the flag values the constructor received. viewData is set only here.
                isNeedOpenInputFieldQty = event.isNeedOpenInputFieldQty
                isAllowEditQty = event.isAllowEditQty
                isCellsAllowed = event.isCellsAllowed
                isPackAllowed = event.isPackAllowed
                isImagesAllowed = event.isImagesAllowed
                viewData = event.viewData
            }

            is DocCommitArtViewModel.Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, notificationEvent)
            }

            is DocCommitArtViewModel.Event.CheckTask -> {
                handleCheckTaskEvent(event, notificationEvent)
            }

            is DocCommitArtViewModel.Event.CheckLimit -> {
                handleCheckLimitEvent(event, notificationEvent)
            }

            is DocCommitArtViewModel.Event.CheckPlaceQty -> {
                handleCheckPlaceQtyEvent(event, notificationEvent)
            }

            is DocCommitArtViewModel.Event.GetArtQtyByScales -> {
                handleGetArtQtyByScalesEvent(event, notificationEvent)
            }

            is DocCommitArtViewModel.Event.UpdateCurrentQty -> {
                quantity = event.qty
            }

            is DocCommitArtViewModel.Event.ImageLoaded -> {
                imageFile = event.imageFile
            }

            // This and ShowNeedScanSameArt change no state. They only pass a matching notification
            // to the UI.
            DocCommitArtViewModel.Event.NeedScanBarcodeToConfirm -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.NeedScanBarcodeToConfirm)
            }

            DocCommitArtViewModel.Event.ShowNeedScanSameArt -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.ShowNeedScanSameArt)
            }

            is DocCommitArtViewModel.Event.ConvertQtyAndCommitStep.Failed -> {
                // Both commit-step failures become the same generic Failed notification, so the UI
                // cannot tell which step failed.
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.Failed(event.failure)
                )
            }

            is DocCommitArtViewModel.Event.VerifyQtyAndCommitStep.Failed -> {
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.Failed(event.failure)
                )
            }

            is DocCommitArtViewModel.Event.Failed -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.Failed(event.failure))
            }

            else -> Unit
        }
    }

    /**
     * Stores the text as given, without checking that it is a number. An unparsable value counts
     * as zero only at the next increment.
     */
    override fun updateQuantity(value: String) {
        quantity = value
    }

    /**
     * Public way to open or close the quantity sheet, since the property's own setter is private.
     */
    override fun setIsInputQtyBottomSheetActive(value: Boolean) {
        isInputQtyBottomSheetActive = value
    }

    private suspend fun handleBarcodeScannedEvent(
        event: DocCommitArtViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent) -> Unit,
    ) {
        // The in-process and finished phases of a scan produce no notification, unlike the check
        // events below. Only failures and repeat scans reach the UI.
        when (event) {
            DocCommitArtViewModel.Event.BarcodeScanned.InProcess,
            DocCommitArtViewModel.Event.BarcodeScanned.Finished,
                -> Unit

            is DocCommitArtViewModel.Event.BarcodeScanned.Failed -> {
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.Failed(event.failure)
                )
            }

            DocCommitArtViewModel.Event.BarcodeScanned.SameBarcodeScanned -> {
                // A decimal comma is read as a dot, and text that is no number (the empty starting
                // quantity) counts as zero. Worked example: "4" becomes 5, and that value is then
                // passed through formatUi before being stored.
                quantity = ((quantity.replace(",", ".").toBigDecimalOrNull() ?: BigDecimal.ZERO) +
                        BigDecimal.ONE).formatUi()
                // Closes the quantity sheet before notifying. When the SameBarcodeScanned
                // notification is handled, the new quantity is already stored and the sheet is
                // already marked inactive.
                setIsInputQtyBottomSheetActive(false)
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.SameBarcodeScanned
                )
            }

            else -> Unit
        }
    }

    /**
     * The callback parameter only accepts CheckTask notifications. The general callback from
     * handleScreenEvent still fits, because a function that takes any NotificationEvent can serve
     * wherever a narrower parameter type is expected.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocCommitArtViewModel.Event.CheckTask,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent.CheckTask) -> Unit,
    ) {
        // Each phase maps one-to-one onto its notification counterpart, and the failure value is
        // passed through unchanged.
        when (event) {
            is DocCommitArtViewModel.Event.CheckTask.InProcess ->
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckTask.InProcess)

            is DocCommitArtViewModel.Event.CheckTask.Finished ->
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckTask.Finished)

            is DocCommitArtViewModel.Event.CheckTask.Failed ->
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.CheckTask.Failed(event.failure)
                )
        }
    }

    /**
     * Limit-check phases are relayed as they arrive and touch no state. This family names its
     * failure Fail rather than Failed.
     */
    private suspend fun handleCheckLimitEvent(
        event: DocCommitArtViewModel.Event.CheckLimit,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocCommitArtViewModel.Event.CheckLimit.InProcess -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckLimit.InProcess)
            }

            is DocCommitArtViewModel.Event.CheckLimit.Finished -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckLimit.Finished)
            }

            is DocCommitArtViewModel.Event.CheckLimit.Fail -> {
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.CheckLimit.Fail(event.failure)
                )
            }
        }
    }

    /**
     * Same relay pattern as the limit check, using the place-quantity notification family.
     */
    private suspend fun handleCheckPlaceQtyEvent(
        event: DocCommitArtViewModel.Event.CheckPlaceQty,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocCommitArtViewModel.Event.CheckPlaceQty.InProcess -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.InProcess)
            }

            is DocCommitArtViewModel.Event.CheckPlaceQty.Finished -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.Finished)
            }

            is DocCommitArtViewModel.Event.CheckPlaceQty.Fail -> {
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.CheckPlaceQty.Fail(event.failure)
                )
            }
        }
    }

    /**
     * The only check family whose success changes state, because the scale reading replaces the
     * quantity. Like CheckTask, it accepts a callback narrowed to its own notification family.
     */
    private suspend fun handleGetArtQtyByScalesEvent(
        event: DocCommitArtViewModel.Event.GetArtQtyByScales,
        notificationEvent: suspend (DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales) -> Unit,
    ) {
        when (event) {
            is DocCommitArtViewModel.Event.GetArtQtyByScales.InProcess -> {
                notificationEvent(DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.InProcess)
            }

            is DocCommitArtViewModel.Event.GetArtQtyByScales.Finished -> {
                // The scale value is stored verbatim, without the formatUi step the repeat-scan
                // increment applies. For example, a reading of "1.250" is kept as "1.250". It is
                // written before Finished is sent, so the UI sees the new quantity when it handles
                // that notification.
                quantity = event.qty
                notificationEvent(DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.Finished)
            }

            is DocCommitArtViewModel.Event.GetArtQtyByScales.Failed -> {
                notificationEvent(
                    DocCommitArtScreenState.NotificationEvent.GetArtQtyByScales.Failed(event.failure)
                )
            }
        }
    }
    // </editor-fold>
}
