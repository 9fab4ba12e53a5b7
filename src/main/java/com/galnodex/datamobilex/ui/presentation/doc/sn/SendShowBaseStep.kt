/*
 * Emits the data-less ShowBaseStep event through the view model's sendEvent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

internal suspend fun DocEnterSnViewModelImpl.sendShowBaseStep() =
    sendEvent(DocEnterSnViewModel.Event.ShowBaseStep)
