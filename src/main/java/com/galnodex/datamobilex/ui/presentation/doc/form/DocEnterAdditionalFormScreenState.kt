package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

abstract class DocEnterAdditionalFormScreenState : BaseScreenState() {
    abstract val state: ScreenState
    abstract val contentData: ContentData
    abstract val docForm: DocFormEntity
    abstract val attributes: List<DocFormAttributesEntity>
    abstract val enteredValue: DocFormValue

    /**
     * Results are not returned: progress and failures reach the caller only through
     * notificationEvent, which is itself suspending.
     */
    abstract suspend fun handleScreenEvent(
        event: DocEnterAdditionalFormViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract fun applyTextFormValue(value: String)
    abstract fun applyNumberFormValue(value: String)
    abstract fun applyBooleanFormValue(value: Boolean)
    /**
     * Both the chosen entry and the list of entries may be null.
     */
    abstract fun applyBookFormValue(
        value: FormContentEntity?, formContents: List<FormContentEntity>?
    )

    /**
     * Both the date value and its mask may be null.
     */
    abstract fun applyDateFormValue(value: String?, dateMask: String?)

    enum class ScreenState(val id: Int) {
        USUAL(0), LOADING(1)
    }

    sealed class NotificationEvent {
        object InProcess : NotificationEvent()
        object Finished : NotificationEvent()

        /**
         * Failed is sealed, so a when over NotificationEvent can cover every failure case without
         * an else branch.
         */
        sealed class Failed : NotificationEvent() {
            object ManyArgument : Failed()
            /**
             * Carries the form that has to be filled first, so the receiver can refer to it.
             */
            data class PreviousFormNotFilled(val docForm: DocFormEntity) : Failed()
            data class BookNotFoundById(val id: String) : Failed()
            data class FormFailed(val failure: Failure) : Failed()
        }
    }

    data class ContentData(
        val view: DocViewEntity,
        val label: DocLabel,
        val filter: DMDocFilters,
        val imageFile: File?,
        val docDetails: DocDetails,
        val attrsSettings: ArtAttrsSettingsEntity,
        val isAllowsTaskCheckByLicense: Boolean,
        val fastOperations: List<DocDetailCardViewData.CardFastOperation>
    )
}
