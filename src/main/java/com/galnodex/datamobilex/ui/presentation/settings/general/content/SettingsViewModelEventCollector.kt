/*
 * Forwards every view-model event unchanged to handleViewModelEvent, along with the screen state,
 * screen component and activity event bus this collector was built with. The collector adds no
 * handling of its own.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.core.manager.ActivityEventBus
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsViewModelEventCollector(
    private val screenState: SettingsContentScreenStateImpl,
    private val screenComponent: SettingsContentScreenComponent,
    private val activityEventBus: ActivityEventBus
) : FlowCollector<SettingsContentViewModel.Event> {

    override suspend fun emit(event: SettingsContentViewModel.Event) {
        handleViewModelEvent(event, screenState, screenComponent, activityEventBus)
    }
}
