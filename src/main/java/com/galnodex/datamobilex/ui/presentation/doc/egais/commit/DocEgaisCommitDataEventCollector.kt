/*
 * Bridges the view model's event flow to the screen. The navigator, notification bus, screen
 * state, resources, view model and scan info are captured once at construction and passed with
 * each event, so the handler needs no other access to the screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModel.Event
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every view model event on to [handleViewModelEvent].
 */
internal class DocEgaisCommitDataEventCollector(
  private val navigator: DocNavigator,
  private val notificationManager: NotificationBus,
  private val screenState: DocEgaisCommitDataScreenState,
  private val resourcesProvider: ResourcesProvider,
  private val viewModel: DocEgaisCommitDataViewModel,
  private val scanInfo: ScanInfo
) : FlowCollector<Event> {
  /**
   * Flow collection is sequential, so the next event is not handled until handleViewModelEvent
   * returns, even when it suspends.
   */
  public override suspend fun emit(value: Event) {
    handleViewModelEvent(value, navigator, notificationManager, screenState, resourcesProvider, viewModel, scanInfo)
  }
}
