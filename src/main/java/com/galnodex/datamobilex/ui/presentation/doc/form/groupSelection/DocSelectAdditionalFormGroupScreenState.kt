/*
 * Defines the contract for the group-selection screen's state holder. It exposes a loading or
 * usual status, a list of form attributes and one bundle of document content. A suspend handler
 * takes view-model events and either changes that state or sends one-off notifications through a
 * caller-supplied callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File

abstract class DocSelectAdditionalFormGroupScreenState : BaseScreenState() {
    abstract val state: ScreenState
    abstract val attributes: List<DocFormAttributesEntity>

    abstract val contentData: ContentData

    /**
     * Everything the document card shows is kept in one immutable value, so one reassignment swaps
     * every field together.
     */
    data class ContentData(
        val view: DocViewEntity,
        val label: DocLabel,
        val filter: DMDocFilters,
        val imageFile: File?,
        val docDetails: DocDetails,
        val attrsSettings: ArtAttrsSettingsEntity,
        val isAllowsTaskCheckByLicense: Boolean,
        val fastOperations: List<DocDetailCardViewData.CardFastOperation>,
    )

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    /**
     * These events are handed to the callback and not stored in state, so they fire once and do
     * not persist.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()
        object Finished : NotificationEvent()
        object InProcess : NotificationEvent()
    }

    /**
     * Both this handler and the callback suspend, so the caller must invoke them from a coroutine.
     */
    abstract suspend fun handleScreenEvent(
        event: DocSelectAdditionalFormGroupViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}
