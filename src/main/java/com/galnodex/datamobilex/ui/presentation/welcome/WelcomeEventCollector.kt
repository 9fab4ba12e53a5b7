/*
 * Collects welcome view model events and hands each one to handleViewModelEvent, together with the
 * resources provider, component, pager state, view model, activity, screen state and notification
 * bus captured at construction. The collector keeps no state of its own, so every event is handled
 * with the same dependencies. emit completes only after the handler returns, so the flow delivers
 * the next event only once the previous one has been handled.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.foundation.pager.PagerState

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

internal class WelcomeEventCollector(
    private val resourcesProvider: ResourcesProvider,
    private val component: WelcomeScreenComponent,
    private val pagerState: PagerState,
    private val viewModel: WelcomeScreenViewModel,
    private val activity: BaseActivity,
    private val screenState: WelcomeScreenState,
    private val notificationBus: NotificationBus,
) : FlowCollector<WelcomeScreenViewModel.Event> {
    override suspend fun emit(value: WelcomeScreenViewModel.Event) {
        handleViewModelEvent(
            value,
            resourcesProvider,
            component,
            pagerState,
            viewModel,
            activity,
            screenState,
            notificationBus,
        )
    }
}
