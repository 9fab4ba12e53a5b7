package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareViewModel.Event

/** Відправляє івент про скасування загрузки даних */
internal suspend fun DocEnterTareViewModelImpl.sendItemsLoadingCanceled() {
  // Sent when the loading coroutine is cancelled, instead of a failure event.
  sendEvent(Event.ItemsLoading.Canceled)
}
