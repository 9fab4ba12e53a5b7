/*
 * Declares the contract for the document-view list settings screen. Observable content fields are
 * filled from view model events passed to handleEvent. The bottom sheet is shared by the edit and
 * hint actions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDocViewListScreenState : BaseScreenState() {
    abstract var contentState: ContentState

    /**
     * Keyed by filter, and a filter may map to null.
     */
    abstract var docViews: Map<DMDocFilters, DocViewEntity?>

    abstract var artAttrs: ArtAttrsSettingsEntity

    abstract var items: List<DocViewItemType>

    /**
     * Lists, for each item type, the filters that it may use.
     */
    abstract var allowedFiltersForItems: Map<DocViewItemType, List<DMDocFilters>>

    abstract val bottomSheetState: AppBottomSheetState

    /**
     * Notifications go out through the suspending callback the caller passes in, rather than into
     * a field.
     */
    abstract suspend fun handleEvent(
        event: SettingsDocViewListViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ContentState(val id: Int) { USUAL(0), LOADING(1) }

    sealed class NotificationEvent {
        class Failed(val failure: Failure) : NotificationEvent()
    }
}
