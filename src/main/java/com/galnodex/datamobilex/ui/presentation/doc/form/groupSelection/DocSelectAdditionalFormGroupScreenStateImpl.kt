/*
 * Keeps the group-selection screen's state in Compose snapshot state, so composables that read it
 * recompose when it changes. The constructor only seeds the initial values. After that,
 * handleScreenEvent is the only code shown that changes them. A loaded-data event replaces part of
 * the content, sets the attributes and leaves loading. Progress, failure and finish events go
 * straight to the notification callback and do not touch the stored state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

class DocSelectAdditionalFormGroupScreenStateImpl(
    initialScreenState: ScreenState,
    initialAttributes: List<DocFormAttributesEntity>,
    initialDocDetails: DocDetails,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialImageFile: File?,
    initialAttrsSettings: ArtAttrsSettingsEntity,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialFilter: DMDocFilters,
    initialFastOperations: List<DocDetailCardViewData.CardFastOperation>,
) : DocSelectAdditionalFormGroupScreenState() {
    /**
     * The setters are private, so screens can read these values but must send events to change
     * them.
     */
    override var state by mutableStateOf(initialScreenState)
        private set
    override var attributes: List<DocFormAttributesEntity> by mutableStateOf(initialAttributes)
        private set

    /**
     * Compose watches the reference, not the fields inside it, so an update must assign a new
     * instance, as the copy below does.
     */
    override var contentData: ContentData by mutableStateOf(
        ContentData(
            view = initialView,
            label = initialLabel,
            filter = initialFilter,
            imageFile = initialImageFile,
            docDetails = initialDocDetails,
            attrsSettings = initialAttrsSettings,
            isAllowsTaskCheckByLicense = initialIsAllowsTaskCheckByLicense,
            fastOperations = initialFastOperations,
        )
    )
        private set

    override suspend fun handleScreenEvent(
        event: DocSelectAdditionalFormGroupViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Any other event type reaches the empty else branch and is ignored.
        when (event) {
            is DocSelectAdditionalFormGroupViewModel.Event.FormDataLoaded -> {
                // The copy keeps the label, filter, image file, doc details and attribute settings
                // from construction. Only the view, the license flag and the fast operations are
                // replaced.
                contentData = contentData.copy(
                    view = event.docView,
                    isAllowsTaskCheckByLicense = event.isAllowsTaskCheckByLicense,
                    fastOperations = event.fastOperations
                )
                attributes = event.attributes
                // The status is set last, after the content and attributes are already assigned.
                state = ScreenState.USUAL
            }

            // None of the notification branches changes the stored state. For example, a Failed
            // event on a screen that is still LOADING leaves it LOADING.
            DocSelectAdditionalFormGroupViewModel.Event.InProcess -> notificationEvent.invoke(NotificationEvent.InProcess)
            is DocSelectAdditionalFormGroupViewModel.Event.Failed -> {
                notificationEvent.invoke(NotificationEvent.Failed(event.failure))
            }

            DocSelectAdditionalFormGroupViewModel.Event.Finished -> notificationEvent.invoke(
                NotificationEvent.Finished
            )

            else -> {}
        }
    }
}
