package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Turns one screen notification event into progress or error output on the bus. Every failure
 * branch hides the progress indicator before showing its error, so a spinner opened by InProcess
 * never stays up behind the message.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: DocEnterAdditionalFormScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (notificationEvent) {
        DocEnterAdditionalFormScreenState.NotificationEvent.InProcess -> {
            notificationBus.showProgress(ProgressParams(title = resourcesProvider.getString(R.string.title_do_wait)))
        }

        DocEnterAdditionalFormScreenState.NotificationEvent.Finished -> {
            notificationBus.hideProgress()
        }

        // Progress is hidden here too, because this event can follow InProcess like any other
        // failure.
        DocEnterAdditionalFormScreenState.NotificationEvent.Failed.ManyArgument -> {
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    message = resourcesProvider.getString(R.string.error_rfid_scan_has_many_arguments),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.PreviousFormNotFilled -> {
            // A form without a title is formatted into the message as empty text instead of
            // failing on null.
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    message = resourcesProvider.getString(R.string.error_something_wrong),
                    details = resourcesProvider.getString(
                        R.string.dialog_form_not_filled_message_with_data,
                        notificationEvent.docForm.title.orEmpty()
                    ),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.FormFailed -> {
            notificationBus.hideProgress()
            // The failure is passed through unchanged, so its own message, display type and sound
            // are used instead of the snackbar and error sound set in the other branches.
            notificationBus.showError(notificationEvent.failure)
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.BookNotFoundById -> {
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    message = resourcesProvider.getString(R.string.error_book_not_found),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }
    }
}

@Composable
private fun GroupSelectionModePreview() {
    AppThemePreview {
    }
}

@Composable
private fun ManualEnterModePreview() {
    AppThemePreview {
    }
}

@Composable
private fun BottomBarContentPreview() {
    AppThemePreview {
    }
}

/**
 * Builds a fixed, non-interactive state for Compose previews. By default it uses a manually
 * entered form holding a text value and no attributes, so only the settings must be supplied.
 */
private fun getPreviewScreenState(
    settings: ArtAttrsSettingsEntity,
    formEntity: DocFormEntity = DocFormEntity(enterMode = DocFormEnterMode.MANUALLY),
    formValue: DocFormValue = DocFormValue.Text(value = "text"),
    attributeList: List<DocFormAttributesEntity> = emptyList()
): DocEnterAdditionalFormScreenState = object : DocEnterAdditionalFormScreenState {
    // Always reports USUAL, so previews render the normal layout.
    override val state: DocEnterAdditionalFormScreenState.ScreenState
        get() = DocEnterAdditionalFormScreenState.ScreenState.USUAL
    override val attributes: List<DocFormAttributesEntity> = attributeList
    override val docForm: DocFormEntity = formEntity
    override val enteredValue: DocFormValue = formValue
    override val contentData: DocEnterAdditionalFormScreenState.ContentData =
        DocEnterAdditionalFormScreenState.ContentData(
            settingsView = DocViewEntity(),
            docLabel = DocLabel(),
            currentBookFilter = DMDocFilters.ALL_DATA,
            gridData = null,
            selectedBookData = DocDetails(art = Art().apply { name = "Сосиски сочные" }),
            settings = settings,
            isCardManagerVisible = true,
            cardFastOperations = DocDetailCardViewData.CardFastOperation.values().toList()
        )

    override fun applyTextFormValue(value: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyBooleanFormValue(value: Boolean) {
        throw Exception("Not yet implemented")
    }

    override fun applyDateFormValue(value: String, dateMask: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyNumberFormValue(value: String) {
        throw Exception("Not yet implemented")
    }

    override fun applyBookFormValue(value: FormContentEntity, formContents: List<FormContentEntity>) {
        throw Exception("Not yet implemented")
    }

    override suspend fun handleScreenEvent(
        event: DocEnterAdditionalFormViewModel.Event,
        notificationEvent: suspend (event: DocEnterAdditionalFormScreenState.NotificationEvent) -> Unit
    ) {
        throw Exception("Not yet implemented")
    }
}
