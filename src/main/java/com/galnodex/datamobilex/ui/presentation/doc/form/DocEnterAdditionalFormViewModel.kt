/*
 * Declares the contract for a document form-entry view model as an abstract base over
 * DocBaseViewModel, typed to its own nested Event hierarchy. Concrete subclasses receive the
 * document context through initialize, react to barcode and RFID scans, and check, select or
 * commit entered form values. Results reach the view only as Event instances, and each subclass
 * must supply the snDocFormatUseCase dependency.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocEnterAdditionalFormViewModel : DocBaseViewModel<DocEnterAdditionalFormViewModel.Event>() {

    /**
     * Sealed, so a when over Event can list every case without an else branch; objects signal
     * outcomes with no data, and data classes carry the value or failure involved.
     */
    sealed class Event : VMEvent {
        object LoadFinished : Event()
        /**
         * InProcess is the only event that also implements LockScanner.
         */
        object InProcess : Event(), LockScanner
        data class Failed(val failure: Failure) : Event()
        object MoveBack : Event()
        /**
         * TaskExceed and AskForTaskExceed both keep the entered DocFormValue, so that value stays
         * attached to the event.
         */
        data class TaskExceed(val enterValue: DocFormValue) : Event()
        data class CommitStep(val value: DocFormValue) : Event()
        object Finished : Event()
        data class AskForTaskExceed(val enterValue: DocFormValue) : Event()
        data class AttributesLoaded(val attributes: List<DocFormAttributesEntity>) : Event()
        data class BookNotFoundById(val id: String) : Event()
        object CommitValueSuccess : Event()
        data class DocFormNotFound(val failure: Failure) : Event()
        data class FormDataLoaded(
            val docForm: DocFormEntity,
            val docView: DocViewEntity,
            val isAllowsTaskCheckByLicense: Boolean,
            val fastOperations: List<DocDetailCardViewData.CardFastOperation>
        ) : Event()
        data class FormValueChanged(val value: DocFormValue) : Event()
        object ManyArgument : Event()
        object MoveToPreviousStep : Event()
        data class PreviousFormRequiredToFill(val docForm: DocFormEntity) : Event()
        object SkipStep : Event()
    }

    /**
     * The scan info and navigation data are nullable, so implementations must handle entry without
     * a prior scan or navigation payload; isFromBackStack tells the implementation whether the
     * screen is being returned to.
     */
    abstract fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        docFormNavigationData: DocFormNavigationData?,
        docDetails: DocDetails,
        isFromBackStack: Boolean
    )
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun onRfidScanned(rfidArgs: RFIDArgs)
    /**
     * fromSingleValue defaults to false here, so callers may omit it; an override cannot redeclare
     * that default.
     */
    abstract fun checkAndSelectValue(attribute: DocFormAttributeEntity, fromSingleValue: Boolean = false)
    abstract fun checkAndCommitValue(enterValue: DocFormValue, fromSingleValue: Boolean = false)
    abstract fun commitValue(enterValue: DocFormValue)
    /**
     * Declared abstract so each subclass provides its own instance.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase

}
