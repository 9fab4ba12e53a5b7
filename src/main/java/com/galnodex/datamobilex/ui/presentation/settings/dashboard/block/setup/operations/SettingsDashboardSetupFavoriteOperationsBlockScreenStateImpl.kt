/*
 * Default screen state that holds the widget elements as a snapshot list and reacts to view model
 * events. ElementsLoaded replaces the list's contents and Fail is forwarded to the
 * notificationEvent callback, while LoadBlock events go through a separate handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement

class SettingsDashboardSetupFavoriteOperationsBlockScreenStateImpl(
    initialWidgetElements: List<FavoriteOperationsBlockElement>? = null,
) : SettingsDashboardSetupFavoriteOperationsBlockScreenState() {
  /**
   * A null initial list yields an empty state list, and a non-null one is copied into a new
   * SnapshotStateList.
   */
  override var widgetElements: SnapshotStateList<FavoriteOperationsBlockElement> =
      (initialWidgetElements ?: emptyList()).toMutableStateList()

  override suspend fun handleEvent(
      event: SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event,
      notificationEvent: suspend (NotificationEvent) -> Unit
  ) {
    when (event) {
      is SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.ElementsLoaded -> {
        // Clearing and refilling the same instance, rather than assigning a new list, keeps
        // composables that read widgetElements observing the list they already hold.
        widgetElements.clear()
        widgetElements.addAll(event.widgetElements)
      }
      is SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.Fail -> {
        notificationEvent(NotificationEvent.Fail(event.failure))
      }
      is SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.LoadBlock -> handleLoadBlockEvent(event, notificationEvent)
    }
  }

  private suspend fun handleLoadBlockEvent(
      event: SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.LoadBlock,
      notificationEvent: suspend (NotificationEvent) -> Unit
  ) {
    when (event) {
      is SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.LoadBlock.Fail -> {
        notificationEvent(NotificationEvent.LoadBlock.Fail(event.failure))
      }
      // Finished and InProcess produce no notification, so only LoadBlock.Fail reaches the
      // callback.
      SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.LoadBlock.Finished,
      SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event.LoadBlock.InProcess -> Unit
    }
  }
}
