/*
 * Wraps an exception from item loading in a cells-level document failure and sends it as the
 * items-loading Fail event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareViewModel.Event

/** Відправляє івент про помилку загрузки даних */
internal suspend fun DocEnterTareViewModelImpl.sendItemsLoadingFailed(e: Exception) {
  sendEvent(
    Event.ItemsLoading.Fail(Failure.FeatureFailure.Document.Cells.Error(e))
  )
}
