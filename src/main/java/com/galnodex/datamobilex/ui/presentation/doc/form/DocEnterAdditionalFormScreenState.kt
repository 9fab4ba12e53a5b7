/*
 * Defines the state contract for a screen where a user fills in an additional document form. The
 * sealed class exposes the screen mode, shared content data, the form with its attributes and any
 * earlier entered value. It also declares one apply method per value type and an event handler
 * that reports progress through a suspend NotificationEvent callback. A composable factory builds
 * the implementation once and keeps it across recompositions.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormViewModel.Event

/**
 * Being sealed, subclasses can only be declared in the same package and module, so `when` checks
 * over it can be exhaustive.
 */
sealed class DocEnterAdditionalFormScreenState : BaseScreenState() {
    /**
     * Either USUAL or LOADING, which switches the screen between its normal and loading modes.
     */
    abstract val state: ScreenState

    abstract val contentData: ContentData

    /**
     * Дополнительная форма.
     */
    abstract val docForm: DocFormEntity?

    abstract val attributes: List<DocFormAttributesEntity>

    /**
     * Значение дополнительной формы, если оно уже было заполнено ранее.
     */
    abstract val enteredValue: DocFormValue?

    abstract suspend fun handleScreenEvent(
        event: DocEnterAdditionalFormViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Receives the raw text as typed.
     */
    abstract fun applyTextFormValue(value: String)

    /**
     * Number input also arrives as a String, so any conversion happens in the implementation.
     */
    abstract fun applyNumberFormValue(value: String)

    abstract fun applyBooleanFormValue(value: Boolean)


    /**
     * Each mode also carries a fixed numeric id: USUAL is 0 and LOADING is 1.
     */
    enum class ScreenState(
    val id: Int
) {

        USUAL(0), LOADING(1)
}

    /**
     * Values of this hierarchy are passed to the notificationEvent callback of handleScreenEvent.
     */
    sealed class NotificationEvent {
                data object InProcess : NotificationEvent()

                data object Finished : NotificationEvent()

        /**
         * Groups all error outcomes, so callers can match on Failed as a whole or on each specific
         * case.
         */
        sealed class Failed : NotificationEvent() {
                        data object ManyArgument : Failed()

            /**
             * Carries the form that has to be completed before this one.
             */
            data class PreviousFormNotFilled(
    val docForm: DocFormEntity
) : Failed(){
}

            /**
             * Carries the id that found no matching book.
             */
            data class BookNotFoundById(
    val id: String
) : Failed(){
}

            /**
             * Wraps a core Failure for errors that have no dedicated case.
             */
            data class FormFailed(
    val failure: Failure
) : Failed()
        {
}
}
}

    /**
     * Bundles the document-level display inputs, which are separate from the form values.
     */
    data class ContentData(
        val label: DocLabel,
        val filter: DMDocFilters,
        val imageFile: File?,
        val docDetails: DocDetails,
        val isAllowsTaskCheckByLicense: Boolean,
        val fastOperations: List<DocDetailCardViewData.CardFastOperation>
    ,
        val docView: DocViewEntity,
        val settings: ArtAttrsSettingsEntity
){
}

    /**
     * The date text comes with the mask that describes its format.
     */
    abstract fun applyDateFormValue(value: String, dateMask: String)

    /**
     * Receives the selected entry together with the full list it was chosen from.
     */
    abstract fun applyBookFormValue(
        value: FormContentEntity, formContents: List<FormContentEntity>
    )

}

/**
 * Only docDetails is required; the screen starts in LOADING unless told otherwise.
 */
@Composable
fun rememberDocEnterAdditionalFormScreenState(
    state: DocEnterAdditionalFormScreenState.ScreenState =
        DocEnterAdditionalFormScreenState.ScreenState.LOADING,
    docForm: DocFormEntity? = null,
    formValue: DocFormValue? = null,
    attributes: List<DocFormAttributesEntity> = emptyList(),
    docDetails: DocDetails,
    docView: DocViewEntity = DocViewEntity(),
    label: DocLabel = DocLabel(),
    imageFile: File? = null,
    attrsSettings: ArtAttrsSettingsEntity = ArtAttrsSettingsEntity.empty(),
    isAllowsTaskCheckByLicense: Boolean = false,
    filter: DMDocFilters = DMDocFilters.ALL_DATA,
): DocEnterAdditionalFormScreenState {
    // remember has no keys, so the instance is created on first composition and later argument
    // changes do not reach it; the arguments only set initial values.
    return remember {
        DocEnterAdditionalFormScreenStateImpl(
            initialScreenState = state,
            initialDocForm = docForm,
            initialFormValue = formValue,
            initialAttributes = attributes,
            initialDocDetails = docDetails,
            initialView = docView,
            initialLabel = label,
            initialImageFile = imageFile,
            initialAttrsSettings = attrsSettings,
            initialIsAllowsTaskCheckByLicense = isAllowsTaskCheckByLicense,
            initialFilter = filter,
        )
    }
}
