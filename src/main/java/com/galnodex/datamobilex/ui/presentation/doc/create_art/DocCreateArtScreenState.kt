package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.BarcodeArgs

/**
 * Base screen state for the [DocCreateArtScreen].
 */
abstract class DocCreateArtScreenState : BaseScreenState() {


    /**
     * Selects what the screen does. CREATE creates a new article, while BIND_BARCODE attaches the
     * barcode to an existing article. Each concrete state reports its own mode and handles view
     * events itself. artToBind is nullable, so readers must handle null even in BIND_BARCODE.
     * Loading of allowedUnits is reported through NotificationEvent.LoadUnits as InProcess, Loaded
     * or Fail.
     */
    enum class Mode {
        /**
         * Indicates that will be created new art.
         */
        CREATE,

        /**
         * Bind barcode to an existing art article.
         */
        BIND_BARCODE,
    }

    /**
     * Screen mode.
     */
    abstract val mode: DocCreateArtScreenState.Mode

    /**
     * The art to bind.
     */
    abstract val artToBind: Art?

    /**
     * Suspendable function which can handle specified view event
     * @param event [DocCreateArtViewModel.Event] object.
     * @param notificationEvent Callback for the notification events.
     */
    abstract suspend fun handleScreenEvent(
        event: DocCreateArtViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Sealed class for the screen commands (notification events).
     */
    sealed class NotificationEvent {

        /**
         * Sealed class for the load units notification event.
         */
        sealed class LoadUnits : NotificationEvent() {

            /**
             * Units are being loaded.
             */
            object InProcess : LoadUnits()

            /**
             * Units loaded successfully.
             */
            object Loaded : LoadUnits()

            /**
             * Failure of the load units.
             * @param failure [Failure] object.
             */
            data class Fail(
                val failure: Failure
            ) : LoadUnits()
        }
    }

    /**
     * Barcode to bind.
     */
    abstract var barcode: String?

    /**
     * Article name.
     */
    abstract var artName: String?

    /**
     * State for the selected unit.
     */
    abstract var unit: UnitEntity?

    /**
     * State for the unit coef.
     */
    abstract var coef: Float

    /**
     * State for the use sn type.
     */
    abstract var barcodeUseSnType: BarcodeUseSnType

    /**
     * List of units available for article.
     */
    abstract var allowedUnits: List<UnitEntity>?
}

@Composable
fun rememberDocCreateArtScreenState(
    args: BarcodeArgs?,
    mode: DocCreateArtScreenState.Mode
): DocCreateArtScreenState {
    // No keys are passed, so args and mode are read only on first composition and later changes
    // are ignored.
    return remember {
        DocCreateArtScreenStateImpl(
            initialMode = mode,
            initialArtName = null,
            initialBarcode = args?.barcode,
            initialUnit = null,
            initialCoef = 1f,
            initialBarcodeUseSnType = BarcodeUseSnType.USE_LIKE_ART_USE_SN
        )
    }
}
