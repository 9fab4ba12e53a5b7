/*
 * Holds the screen's fields in Compose snapshot state, so composables that read them recompose
 * when they change. handleEvent maps view model events onto these fields. A loading event switches
 * the content state. A loaded event replaces every data field and returns to USUAL. A failure goes
 * to the caller's callback without touching any field. Until the first loaded event, the maps and
 * lists start empty and the art attributes start as an empty entity.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class SettingsDocViewListScreenStateImpl(
    initialContentState: SettingsDocViewListScreenState.ContentState,
    initialAppBottomSheetState: AppBottomSheetState
): SettingsDocViewListScreenState() {
    override var contentState: ContentState by mutableStateOf(initialContentState)

    override var bottomSheetState by mutableStateOf(
        initialAppBottomSheetState
    )

    override var docViews: Map<DMDocFilters, DocViewEntity?> by mutableStateOf(mapOf())

    override var artAttrs: ArtAttrsSettingsEntity by mutableStateOf(ArtAttrsSettingsEntity.empty())

    override var items: List<DocViewItemType> by mutableStateOf(listOf())

    override var allowedFiltersForItems: Map<DocViewItemType, List<DMDocFilters>> by mutableStateOf(
        mapOf()
    )

    override suspend fun handleEvent(
        event: SettingsDocViewListViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when(event) {
            is SettingsDocViewListViewModel.Event.DocViewLoading -> {
                contentState = ContentState.LOADING
            }
            is SettingsDocViewListViewModel.Event.DocViewLoaded -> {
                docViews = event.docViews
                // Content returns to USUAL only on a loaded event, so a Fail that follows a
                // loading event leaves LOADING in place.
                contentState = ContentState.USUAL
                artAttrs = event.artAttrs
                items = event.items
                allowedFiltersForItems = event.allowedFiltersForItems
            }
            is SettingsDocViewListViewModel.Event.Fail -> {
                // handleEvent suspends until the caller's notification callback returns.
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }
}
