/*
 * Declares the contract for a document's serial-number entry step as an abstract view model, which
 * subclasses implement. The screen passes in the document and scan context through init, then
 * sends barcode, RFID and typed serial input through the handler methods. The view model reports
 * its state back as Event objects. The events fall into sealed families for loading, building
 * additional info, updating and task checking. Each family has a progress object marked with
 * LockScanner, a result, and usually an error or cancel case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

/**
 * Шаг ввода серийных номеров
 */
abstract class DocEnterSnViewModel :
    DocBaseViewModel<DocEnterSnViewModel.Event>() {

    /**
     * Left abstract, so each implementation decides where this use case comes from.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase

    /**
     * barcodeArgs is nullable, so implementations must accept an init call that has no barcode
     * context.
     */
    abstract fun init(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isFromBackStack: Boolean
    )

    abstract fun filterWholeMultiSn(query: String?)

    abstract fun switchToEnterSnPartManually()

    abstract fun handleBackAction(): Boolean

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    /**
     * enteredSn is nullable, so implementations must handle a call that carries no value.
     */
    abstract fun onSnEnter(enteredSn: String?)

    /**
     * These two callbacks take no arguments, so the outcome is conveyed only by which one is
     * called.
     */
    abstract fun onCommitTaskExceed()
    abstract fun onCommitTaskRejected()


    /**
     * Suspends, so callers must invoke it from a coroutine; the default lets checkStep() be called
     * without passing the confirmation flag.
     */
    abstract suspend fun checkStep(isConfirmed: Boolean = false)

    /**
     * Sealed under VMEvent, so a when over Event or any of its families can be exhaustive.
     */
    sealed class Event : VMEvent {
        sealed class DataLoading : Event() {

            /**
             * Carries the full screen state at load time. snTypes is the only var, and because it
             * takes part in data class equality and hashCode, reassigning it changes how the
             * instance compares.
             */
            data class Loaded(
                val mode: SnMode,
                val snStepSettings: SnStepSettings,
                val secondSnVisibility: Boolean,
                val currentSnType: SnTypeEntity?,
                val snHint: String?,
                val sn: String?,
                val secondSn: String?,
                val totalSnQty: Float,
                val enteredSnQty: Float,
                val snList: List<DMSn>,
                var snTypes: List<SnTypeEntity>,
                val snListForSelection: List<DMSn>,
                val isAllowsTaskCheckByLicense: Boolean,
                val isNeedOpenInputFieldSn: Boolean,
                val fastOperations: List<DocDetailCardViewData.CardFastOperation>
            ) : DataLoading()

            /**
             * Singleton objects like this one carry no data, so the event's identity alone signals
             * the progress state.
             */
            object Loading : DataLoading(), LockScanner
            object Canceled : DataLoading()
        }

        sealed class AdditionalInfoBuilding : Event() {
            object Loading : AdditionalInfoBuilding(), LockScanner
            data class Built(
                val docViewEntity: DocViewEntity,
                val docLabel: DocLabel
            ) : AdditionalInfoBuilding()

            data class Error(val failure: Failure) : AdditionalInfoBuilding()
        }

        sealed class DataUpdating : Event() {
            /**
             * Repeats only part of Loaded's fields; step settings, type lists, the selection list
             * and fast operations are absent from an update.
             */
            data class Updated(
                val mode: SnMode,
                val currentSnType: SnTypeEntity?,
                val snHint: String?,
                val sn: String?,
                val secondSn: String?,
                val totalSnQty: Float,
                val enteredSnQty: Float,
                val snList: List<DMSn>
            ) : DataUpdating()

            object Updating : DataUpdating(), LockScanner
            data class Error(val failure: Failure) : DataUpdating()
            object Canceled : DataUpdating()
        }

        // Declared at the Event level but extends CheckTask, so any exhaustive when on CheckTask
        // must also cover it.
        data class FilterWholeMultiSn(val filteredSnListForSelection: List<DMSn>) : CheckTask()

        sealed class CheckTask : Event() {
            /**
             * Both fields are var; snValue is non-null while snName may be null.
             */
            data class NeedCommitExceed(
                var snName: String?,
                var snValue: String
            ) : CheckTask()

            object InProcess : CheckTask(), LockScanner
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        data class Error(val failure: Failure) : Event()
        object ShowBaseStep : Event()
        // imageFile is nullable, so the event can also be sent without a file.
        data class ImageLoaded(val imageFile: File?) : Event()
        // Carries the same DocDetails, BarcodeArgs and ScanInfo types that init accepts.
        data class CommitStep(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()
    }
}
