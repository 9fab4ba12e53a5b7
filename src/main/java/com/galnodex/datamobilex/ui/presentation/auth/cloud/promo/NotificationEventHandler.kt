/*
 * Suspending handler for one notification event, passing it to handleNotificationEvent with three
 * callbacks built from the captured state: hide the sheet when activation finishes, show an error
 * sheet when a check fails, and cancel the check.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

/** Handles a single [PromoLicenseBottomSheetState.NotificationEvent] via [handleNotificationEvent]. */
internal class NotificationEventHandler(
  private val resourcesProvider: ResourcesProvider,
  private val notificationManager: NotificationBus,
  private val scope: CoroutineScope,
  private val state: AppBottomSheetState,
  private val viewModel: PromoLicenseViewModel,
) : suspend (PromoLicenseBottomSheetState.NotificationEvent) -> Unit {
  /**
   * New callback objects are built on every event.
   */
  override suspend fun invoke(event: PromoLicenseBottomSheetState.NotificationEvent) {
    // The field notificationManager is passed as notificationBus, and each error builds its own
    // ErrorSheetShower and calls it at once with the title and message.
    handleNotificationEvent(
      notificationEvent = event,
      resourcesProvider = resourcesProvider,
      notificationBus = notificationManager,
      onActivationFinished = HideSheetLauncher(scope, state),
      onCheckError = { title, message -> ErrorSheetShower(resourcesProvider, scope, state, viewModel)(title, message) },
      onCheckCancel = CancelCheckAction(viewModel),
    )
  }
}
