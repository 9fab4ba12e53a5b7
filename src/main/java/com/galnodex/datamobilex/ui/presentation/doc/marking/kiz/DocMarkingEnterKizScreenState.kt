/*
 * Defines the state holder of the KIZ entry screen and a composable that creates it once and
 * remembers it. The abstract state exposes the content data and a two-value loading state. A
 * nested NotificationEvent hierarchy reports the progress of each operation. handleScreenEvent
 * takes a view-model event and sends progress back through the suspending notification callback,
 * so the caller decides how each event is shown.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import java.io.File
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Only docDetails has no default. Every other argument falls back to an empty or neutral value,
 * and contentState starts at LOADING.
 */
@Composable
public fun rememberDocMarkingEnterKizScreenState(
    contentState: DocMarkingEnterKizScreenState.ContentState = DocMarkingEnterKizScreenState.ContentState.LOADING,
    docView: DocViewEntity = DocViewEntity(),
    doc: DocLabel = DocLabel(),
    file: File? = null,
    docDetails: DocDetails,
    title: String = "",
    artAttrsSettings: ArtAttrsSettingsEntity = ArtAttrsSettingsEntity.empty(),
    selectedTabIndex: Int = 0,
    isReadOnly: Boolean = false,
    docFilters: DMDocFilters = DMDocFilters.ALL_DATA
): DocMarkingEnterKizScreenState = remember {
    // remember has no keys, so the state is built once from the first arguments and kept across
    // recompositions. Later changes to the arguments, including docDetails, do not replace it.
    // Currency, decimal places and the license flag start neutral; the Loaded event of the view
    // model replaces them with the document's values.
    DocMarkingEnterKizScreenStateImpl(
        initialContentState = contentState,
        initialView = docView,
        initialLabel = doc,
        initialImageFile = file,
        initialDocDetails = docDetails,
        initialCurrency = "",
        initialAttrsSettings = artAttrsSettings,
        initialCountDecimalSymbolsInQty = 0,
        initialIsAllowsTaskCheckByLicense = false,
        initialFilter = docFilters
    )
}

abstract class DocMarkingEnterKizScreenState : BaseScreenState() {
    /**
     * fastOperations is not among the factory's arguments, so its starting value comes from the
     * implementation.
     */
    abstract val contentData: ContentData

    /**
     * There are only two values, so a failed start is not a content state. It has its own event
     * type, Initialization.Fail.
     */
    abstract val contentState: ContentState

    /**
     * Because this is a data class, copy gives a new value with one field changed, and equality
     * compares every field.
     */
    data class ContentData(
        val view: DocViewEntity,
        val label: DocLabel,
        val filter: DMDocFilters,
        val imageFile: File?,
        val docDetails: DocDetails,
        val currency: String,
        val attrsSettings: ArtAttrsSettingsEntity,
        val countDecimalSymbolsInQty: Int,
        val isAllowsTaskCheckByLicense: Boolean,
        val fastOperations: List<DocDetailCardViewData.CardFastOperation>,
    )

    enum class ContentState {
        LOADING, LOADED
    }

    /**
     * Most groups share the same shape: an InProcess object, a Finished object and a Fail that
     * carries the Failure. This lets the receiver match each operation by its own type.
     */
    sealed class NotificationEvent {
        /**
         * Kit nests one more level, so its events are matched as Kit.Check cases.
         */
        sealed class Kit : NotificationEvent() {
            sealed class Check : Kit() {
                object InProcess : Check()
                object Finished : Check()
                data class Fail(val failure: Failure) : Check()
            }
        }

        /**
         * This group has only a failure case, with no in-process or finished object.
         */
        sealed class Initialization : NotificationEvent() {
            data class Fail(val failure: Failure) : Initialization()
        }

        sealed class CheckTask : NotificationEvent() {
            object InProcess : CheckTask()
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class CheckItemOnArtScan : NotificationEvent() {
            object InProcess : CheckItemOnArtScan()
            object Finished : CheckItemOnArtScan()
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
        }

        sealed class CheckLimit : NotificationEvent() {
            object InProcess : CheckLimit()
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        sealed class CancelRow : NotificationEvent() {
            object InProcess : CancelRow()
            object Finished : CancelRow()
            data class Fail(val failure: Failure) : CancelRow()
        }

        /**
         * This is the only group with Canceled, a fourth outcome beside Finished and Fail.
         */
        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            object Canceled : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class HandleKm : NotificationEvent() {
            object InProcess : HandleKm()
            object Finished : HandleKm()
            data class Fail(val failure: Failure) : HandleKm()
        }

        /**
         * It is kept apart from HandleKm with the same three cases, so the two flows can be told
         * apart by type.
         */
        sealed class HandleKmWithCrptCheck : NotificationEvent() {
            object InProcess : HandleKmWithCrptCheck()
            object Finished : HandleKmWithCrptCheck()
            data class Fail(val failure: Failure) : HandleKmWithCrptCheck()
        }
    }

    /**
     * The call suspends while it handles one event. notificationEvent is itself suspending, so
     * each notification can hold the handler until the receiver returns.
     */
    abstract suspend fun handleScreenEvent(
        event: DocMarkingEnterKizViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
