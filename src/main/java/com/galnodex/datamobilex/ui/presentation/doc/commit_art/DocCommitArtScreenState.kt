/*
 * Declares the state contract for a screen that commits a quantity of an article within a
 * document, and the notification events that its event handling emits. The composable factory at
 * the end builds a DocCommitArtScreenStateImpl from initial values and keeps it across
 * recompositions. Callers read fields and flags from the state and pass screen events into
 * handleScreenEvent, which reports progress and failures back through the notification callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File
import java.math.BigDecimal
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Holds document data, the entered quantity and the flags that decide which inputs and sections
 * the screen offers.
 */
abstract class DocCommitArtScreenState : BaseScreenState() {
    // Объект с данными, необходимыми для отображения информации о задании (шапка, номенклатура)
    abstract val docDetails: DocDetails

    // Данные для карточки с общей информацией по заданию
    abstract val viewData: DocDetailCardViewData?
    abstract val quantity: String
    abstract val imageFile: File?
    abstract fun updateQuantity(value: String)

    abstract var isAllowEditQty: Boolean

    abstract var bottomSheetQuantity: BigDecimal
    /**
     * Exposed read-only, so the bottom-sheet visibility changes only through
     * setIsInputQtyBottomSheetActive.
     */
    abstract val isInputQtyBottomSheetActive: Boolean
    abstract fun setIsInputQtyBottomSheetActive(value: Boolean)
    abstract var isNeedOpenInputFieldQty: Boolean

    abstract var isImagesAllowed: Boolean
    abstract var isPackAllowed: Boolean
    abstract var isCellsAllowed: Boolean


    /**
     * Suspends while an event is processed and reports outcomes by awaiting the supplied suspend
     * callback, so a slow callback delays the handler.
     */
    abstract suspend fun handleScreenEvent(
        event: DocCommitArtViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Each long-running check has an InProcess, Finished and failure subtype; CheckPlaceQty and
     * CheckLimit name their failure Fail, while the others use Failed.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()

        sealed class GetArtQtyByScales : NotificationEvent() {
            data object InProcess : GetArtQtyByScales()
            data object Finished : GetArtQtyByScales()
            data class Failed(val failure: Failure) : GetArtQtyByScales()
        }

        sealed class CheckPlaceQty : NotificationEvent() {
            data object InProcess : CheckPlaceQty()
            data object Finished : CheckPlaceQty()
            data class Fail(val failure: Failure) : CheckPlaceQty()
        }

        sealed class CheckTask : NotificationEvent() {
            data object InProcess : CheckTask()
            data object Finished : CheckTask()
            data class Failed(val failure: Failure) : CheckTask()
        }

        sealed class CheckLimit : NotificationEvent() {
            data object InProcess : CheckLimit()
            data object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        data object NeedScanBarcodeToConfirm : NotificationEvent()
        data object ShowNeedScanSameArt : NotificationEvent()
        data object SameBarcodeScanned : NotificationEvent()
    }
}

/**
 * remember has no keys, so the arguments are used only on first composition; for example, passing
 * qty = "5" after first building with "" leaves quantity unchanged.
 */
@Composable
fun rememberDocCommitArtScreenState(
    docDetails: DocDetails,
    qty: String = "",
    bottomSheetQuantity: BigDecimal = BigDecimal.ONE,
    isAllowEditQty: Boolean = false,
    isCellsAllowed: Boolean = false,
    isPackAllowed: Boolean = false,
    isImagesAllowed: Boolean = false,
    isNeedOpenInputFieldQty: Boolean = false,
    imageFile: File? = null,
): DocCommitArtScreenState = remember {
    DocCommitArtScreenStateImpl(
        initialQty = qty,
        initialBottomSheetQuantity = bottomSheetQuantity,
        initialIsAllowEditQty = isAllowEditQty,
        initialIsCellsAllowed = isCellsAllowed,
        initialIsPackAllowed = isPackAllowed,
        initialIsImagesAllowed = isImagesAllowed,
        initialIsNeedOpenInputFieldQty = isNeedOpenInputFieldQty,
        initialImageFile = imageFile,
        initialDocDetails = docDetails
    )
}
