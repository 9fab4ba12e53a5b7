/*
 * Declares the abstract view model for choosing values from an additional form group of a
 * document, and the events it sends to its screen. Subclasses supply the use case and the
 * behaviour of the three abstract methods, and each outcome reaches the screen as one of the
 * nested events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocSelectAdditionalFormGroupViewModel : DocBaseViewModel<DocSelectAdditionalFormGroupViewModel.Event>() {
    /**
     * Subclasses must supply this use case, and nothing in this class calls it.
     */
    abstract val snDocFormatUseCase: SNDocFormatUseCase


    /**
     * The scan info, navigation data and details parameters may be null, so implementations must
     * cope with any of them being absent.
     */
    abstract fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        docFormNavigationData: DocFormNavigationData?,
        docDetails: DocDetails?,
        isFromBackStack: Boolean
    )

    abstract fun switchToManualEnterMode()

    abstract fun checkAndSelectValuesFromGroup(attributes: DocFormAttributesEntity)

    /**
     * FormDataLoaded sends the view settings, the license flag, the attributes and the fast
     * operations together as one event.
     */
    sealed class Event : VMEvent {
        data class FormDataLoaded(
            val docView: DocViewEntity,
            val isAllowsTaskCheckByLicense: Boolean,
            val attributes: List<DocFormAttributesEntity>,
            val fastOperations: List<DocDetailCardViewData.CardFastOperation>
        ) : Event()

        data class Failed(val failure: Failure) : Event()
        // InProcess is the only event that also implements LockScanner, so a check for that type
        // matches no other event.
        object InProcess : Event(), LockScanner
        object MoveToManualEnterMode : Event()
        object Finished : Event()
        // NavigateBack is a data object while the other singletons are plain objects, so only it
        // gets a generated toString.
        data object NavigateBack : Event()
        object CommitGroup : Event()
    }
}
