/*
 * Implements the media pager state with two Compose mutable states, both seeded from the
 * constructor. handleEvent maps each view-model event onto them: a load sets the list and marks it
 * loaded, loading marks it loading, and a failure goes to the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.ui.base.view.NotificationBus

@Stable
class MediaPagerScreenStateImpl(
    initialContentState: MediaPagerScreenState.ContentState,
    initialMediaList: List<ImageData>
) : MediaPagerScreenState() {

    /**
     * Private, so callers only read contentState; changes go through setContentState.
     */
    private val contentStateState = mutableStateOf(initialContentState)
    override val mediaListState = mutableStateOf(initialMediaList)

    private fun setContentState(value: ContentState) = run { contentStateState.value = value }

    override val contentState: ContentState get() = contentStateState.value

    override suspend fun handleEvent(event: MediaPagerViewModel.Event, notificationBus: NotificationBus) {
        when (event) {
            is MediaPagerViewModel.Event.Failed -> notificationBus.showError(event.failure)
            is MediaPagerViewModel.Event.Loaded -> {
                // The new list is assigned before switching to LOADED.
                mediaListState.value = event.mediaList
                setContentState(ContentState.LOADED)
            }
            // Loading changes only the flag and does not clear the list, so earlier media stays in
            // mediaListState.
            MediaPagerViewModel.Event.Loading -> setContentState(ContentState.LOADING)
            // Closing the pager leaves the state untouched, as a failure does apart from its error
            // notice.
            MediaPagerViewModel.Event.ClosePager -> {}
        }
    }
}
