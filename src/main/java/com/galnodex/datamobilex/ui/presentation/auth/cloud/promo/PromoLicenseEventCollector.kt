/*
 * Collects view-model events for the promo-license sheet and splits them into two paths. A
 * ShowActivationScreen event starts a main-dispatcher coroutine that hides the sheet and navigates
 * to the cloud-account screen. Every other event goes to the sheet state's handleEvent along with
 * a new NotificationEventHandler.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** Collects PromoLicenseViewModel events. Handles activation redirect and sheet event routing. */
internal class PromoLicenseEventCollector(
  private val scope: CoroutineScope,
  private val bottomSheetState: PromoLicenseBottomSheetState,
  private val appBottomSheetState: AppBottomSheetState,
  private val navigator: Navigator,
  private val resourcesProvider: ResourcesProvider,
  private val notificationManager: NotificationBus,
  private val viewModel: PromoLicenseViewModel,
) : FlowCollector<PromoLicenseViewModel.Event> {
  override suspend fun emit(event: PromoLicenseViewModel.Event) {
    if (event is PromoLicenseViewModel.Event.ShowActivationScreen) {
      // launch returns at once, so emit does not wait for the hide and navigation to finish.
      scope.launch(Dispatchers.Main) { NavigateToCloudAccount(appBottomSheetState, navigator)() }
      // Returning here keeps the activation event out of handleEvent.
      return
    }
    bottomSheetState.handleEvent(
      event = event,
      notificationEvent = NotificationEventHandler(
        resourcesProvider, notificationManager, scope, appBottomSheetState, viewModel,
      ),
    )
  }
}
