/*
 * Collects events from LicenseViewModel and hands each one to handleViewModelEvent, along with
 * every screen dependency this collector was built with. The collector keeps no state of its own,
 * and every event is delegated the same way. How each event type is handled is decided by
 * handleViewModelEvent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ViewModelEventCollector(
    val navigator: Navigator,
    val screenState: LicenseScreenState,
    val bottomSheetState: AppBottomSheetState,
    val resourcesProvider: ResourcesProvider,
    val coroutineScope: CoroutineScope,
    val notificationManager: NotificationBus,
    val viewModel: LicenseViewModel,
    val screenComponent: LicenseScreenComponent,
    val showPromoLicense: (Boolean) -> Unit

) : FlowCollector<LicenseViewModel.Event> {
    override suspend fun emit(value: LicenseViewModel.Event) {
        // The raw showPromoLicense callback is wrapped in ShowPromoLicenseTrueAction, so the
        // handler can only ask to show the promo license with true, never false.
        handleViewModelEvent(
            value,
            navigator,
            screenState,
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            notificationManager,
            viewModel,
            screenComponent,
            ShowPromoLicenseTrueAction(showPromoLicense),
        )
    }
}
