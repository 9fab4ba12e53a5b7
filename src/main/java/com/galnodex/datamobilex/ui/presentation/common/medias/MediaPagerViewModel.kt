package com.galnodex.datamobilex.ui.presentation.common.medias

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class MediaPagerViewModel: BaseViewModel<MediaPagerViewModel.Event>() {
    /**
     * Событие формы [Loaded] - При успешном завершении загрузки данные для вывода в интерфейс.
     * [Loading] - Событие начала работы.
     * [Failed] - Событие ошибки.
     */
    sealed class Event : VMEvent {
        data object Loading: Event()
        data class Loaded(val mediaList: List<ImageData>): Event()
        data class Failed(val failure: Failure): Event()
        /**
         * Sent by refresh when the list is empty, for example after the last image is deleted.
         */
        data object ClosePager: Event()
    }
    abstract fun refresh()
    /**
     * position is an index into the current list, which shrinks after each successful delete.
     */
    abstract fun deleteMedia(position: Int)
}
