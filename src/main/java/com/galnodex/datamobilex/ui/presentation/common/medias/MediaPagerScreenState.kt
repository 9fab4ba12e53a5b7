/*
 * Defines a stable Compose state for a media pager screen. It holds an observable list of media
 * images and a loading or loaded flag. A suspend handler applies view-model events to that state
 * and gets a notification bus for reporting failures.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Состояние контента (экрана)
 */
@Stable
abstract class MediaPagerScreenState : BaseScreenState() {
    /**
     * Состояние контента
     */
    enum class ContentState {
        /**
         * rememberMediaPagerScreenState uses LOADING as its default starting state.
         */
        LOADING,
        LOADED
    }

    /**
     * Список файлов Мультимедии
     */
    abstract val mediaListState: MutableState<List<ImageData>>

    /**
     * Состояние контента
     */
    abstract val contentState: ContentState

    /**
     * Обработчик событий ViewModel
     */
    abstract suspend fun handleEvent(event: MediaPagerViewModel.Event, notificationBus: NotificationBus)
}
