/*
 * Holds the Compose-observable state of the additional-form entry screen and updates it from user
 * input and view-model events. Every exposed property is backed by mutableStateOf with a private
 * setter, so only this class changes it, and composables that read it recompose when it changes.
 * The apply functions wrap raw input in a DocFormValue subtype and replace enteredValue.
 * handleScreenEvent either writes loaded data into the properties or forwards a NotificationEvent
 * through the suspend callback it is given.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.ContentData
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.ScreenState
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormViewModel.Event

import java.io.File

internal class DocEnterAdditionalFormScreenStateImpl(
    initialScreenState: ScreenState,
    initialDocForm: DocFormEntity?,
    initialFormValue: DocFormValue?,
    initialAttributes: List<DocFormAttributesEntity>,
    initialDocDetails: DocDetails,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialImageFile: File?,
    initialAttrsSettings: ArtAttrsSettingsEntity,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialFilter: DMDocFilters,
) : DocEnterAdditionalFormScreenState() {

    /**
     * Starts at initialScreenState, and handleScreenEvent changes it only on LoadFinished.
     */
    override var state by mutableStateOf(initialScreenState)
        private set

    override var attributes by mutableStateOf(initialAttributes)
        private set

    override var docForm by mutableStateOf(initialDocForm)
        private set

    /**
     * Nullable. It holds the construction-time value, which may be null, until an apply function
     * or FormValueChanged replaces it.
     */
    override var enteredValue by mutableStateOf(initialFormValue)
        private set

    /**
     * fastOperations always starts empty and is filled only when FormDataLoaded arrives.
     */
    override var contentData by mutableStateOf(
        ContentData(
            docView = initialView,
            label = initialLabel,
            filter = initialFilter,
            imageFile = initialImageFile,
            docDetails = initialDocDetails,
            settings = initialAttrsSettings,
            isAllowsTaskCheckByLicense = initialIsAllowsTaskCheckByLicense,
            fastOperations = emptyList(),
        )
    )
        private set

    override fun applyTextFormValue(value: String) {
        enteredValue = DocFormValue.Text(value = value)
    }

    override fun applyNumberFormValue(value: String) {
        enteredValue = DocFormValue.Number(value = value)
    }

    override fun applyBooleanFormValue(value: Boolean) {
        enteredValue = DocFormValue.Bool(value = value)
    }

    override fun applyDateFormValue(value: String, dateMask: String) {
        enteredValue = DocFormValue.Date(value = value, dateMask = dateMask)
    }

    override fun applyBookFormValue(
        value: FormContentEntity,
        formContents: List<FormContentEntity>
    ) {
        // A null id or value becomes an empty string, so the Book value never holds null for them.
        enteredValue = DocFormValue.Book(
            id = value.id.orEmpty(),
            name = value.value.orEmpty(),
            formContents = formContents,
        )
    }

    override suspend fun handleScreenEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.FormDataLoaded -> {
                docForm = event.docForm
                // copy replaces only these three fields. Label, filter, imageFile, docDetails and
                // settings keep their constructor values, since no event in this class changes
                // them.
                contentData = contentData.copy(
                    docView = event.docView,
                    isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense,
                    fastOperations = event.fastOperations,
                )
            }

            is Event.AttributesLoaded -> {
                attributes = event.attributes
            }

            is Event.LoadFinished -> {
                // Sets USUAL whether or not FormDataLoaded or AttributesLoaded came before it.
                state = ScreenState.USUAL
            }

            is Event.FormValueChanged -> {
                // Replaces the value wholesale, the same as the apply functions, so whichever
                // write comes last wins.
                enteredValue = event.value
            }

            is Event.BookNotFoundById -> {
                // The callback is a suspend call, so handleScreenEvent does not return until it
                // finishes.
                notificationEvent.invoke(NotificationEvent.Failed.BookNotFoundById(event.id))
            }

            Event.InProcess -> {
                notificationEvent.invoke(NotificationEvent.InProcess)
            }

            is Event.TaskExceed,
            is Event.AskForTaskExceed,
            Event.CommitValueSuccess,
            is Event.CommitStep,
            is Event.SkipStep,
            Event.MoveToPreviousStep,
            Event.MoveBack -> Unit

            is Event.ManyArgument -> {
                // The step, commit and task events in the Unit branch above change no state and
                // send nothing. Failures like this one change no state and only notify.
                notificationEvent.invoke(NotificationEvent.Failed.ManyArgument)
            }

            is Event.Failed -> {
                notificationEvent.invoke(NotificationEvent.Failed.FormFailed(event.failure))
            }

            Event.Finished -> {
                // Finished is forwarded as is and leaves state unchanged.
                notificationEvent.invoke(NotificationEvent.Finished)
            }

            is Event.DocFormNotFound -> Unit

            is Event.PreviousFormRequiredToFill -> {
                // Passes the docForm carried by the event, not this class's docForm property.
                notificationEvent.invoke(
                    NotificationEvent.Failed.PreviousFormNotFilled(docForm = event.docForm)
                )
            }
        }
    }
}
