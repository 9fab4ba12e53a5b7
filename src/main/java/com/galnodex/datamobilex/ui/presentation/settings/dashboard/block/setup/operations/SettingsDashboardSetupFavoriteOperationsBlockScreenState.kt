/*
 * Defines the screen-state contract for setting up the favorite-operations block. It pairs an
 * observable element list with an event handler that turns view model events into
 * NotificationEvent callbacks, and adds a composable that creates the default implementation once
 * per composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDashboardSetupFavoriteOperationsBlockScreenState :
    BaseScreenState() {

  abstract val widgetElements: SnapshotStateList<FavoriteOperationsBlockElement>

  abstract suspend fun handleEvent(
      event: SettingsDashboardSetupFavoriteOperationsBlockViewModel.Event,
      notificationEvent: suspend (NotificationEvent) -> Unit
  )

  /**
   * Fail and LoadBlock.Fail each carry a Failure, while LoadBlock.Finished carries the loaded
   * dashboard blocks.
   */
  sealed class NotificationEvent {
    data class Fail(val failure: Failure) : NotificationEvent()
    sealed class LoadBlock : NotificationEvent() {
      object InProcess : LoadBlock()
      data class Finished(val blocks: List<DashboardBlock>) : LoadBlock()
      data class Fail(val failure: Failure) : LoadBlock()
    }
  }
}

@Composable
fun rememberSettingsDashboardSetupFavoriteOperationsBlockScreenState(
    initialWidgetElements: List<FavoriteOperationsBlockElement>? = null,
): SettingsDashboardSetupFavoriteOperationsBlockScreenState {
  // remember has no keys, so the state is built only once and any later initialWidgetElements
  // value is ignored.
  return remember {
    SettingsDashboardSetupFavoriteOperationsBlockScreenStateImpl(initialWidgetElements)
  }
}
