/*
 * Renders the quick-actions dashboard widget as a loading indicator, an empty placeholder card, or
 * a column of full-width buttons (one per element), and sends button taps back to the view model.
 * QuickActionsWidgetView starts two effects when it enters composition: one collects the view
 * model's event flow and the other asks the model to initialize the widget. Navigation events go
 * straight to the navigator. Every other event is handed to the widget state, which can call back
 * with a notification event that the bus shows as an error. Preview helpers build a view model and
 * a state that ignore all calls, so the content can be drawn without the real model.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.widgets.WidgetPlaceholder

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun QuickActionsWidgetView(
    modifier: Modifier = Modifier,
  widget: QuickActionsWidget,
  model: QuickActionsWidgetViewModel = koinViewModel { parametersOf(widget) },
  state: QuickActionsWidgetState = rememberQuickActionsWidgetState(QuickActionsWidgetState.ScreenState.LOADING),
) {
  // CompositionLocals can only be read in composable scope, so the navigator and bus are read here
  // and captured by the collecting coroutine below.
  val navigator: Navigator = LocalNavigator.current
  val notificationBus: NotificationBus = LocalNotificationBus.current

  // Keyed on Unit, so collection starts once when the widget enters composition and is cancelled
  // when it leaves. It is declared before the init effect, so the collector is launched before
  // initWidget is called.
  LaunchedEffect(Unit) {
    model.eventFlow.collect { event ->
      handleEvent(
        widgetState = state,
        event = event,
        navigator = navigator,
        notificationBus = notificationBus,
      )
    }
  }

  // Recomposition does not repeat this call, but leaving and re-entering composition runs
  // initWidget again.
  LaunchedEffect(Unit) {
    model.initWidget()
  }

  QuickActionsWidgetViewContent(
    modifier = modifier,
    state = state,
    onClick = { model.handleQuickActionAction(it) }
  )
}

@Composable
private fun QuickActionsWidgetViewContent(
  modifier: Modifier = Modifier,
  state: QuickActionsWidgetState,
  onClick: (DashboardQuickActionsType) -> Unit,
) {
  // LOADING shows the indicator and CONTENT shows either the placeholder or the buttons. Any other
  // screen state draws nothing.
  when (state.state) {
    QuickActionsWidgetState.ScreenState.LOADING -> LoadingContent(modifier)
    QuickActionsWidgetState.ScreenState.CONTENT -> {
      // A CONTENT state with zero elements gets the "not found" placeholder instead of an empty
      // column.
      if (state.elements.isEmpty()) {
        EmptyContent(modifier)
      } else {
        QuickActionsWidgetContent(
          modifier = modifier,
          state = state,
          onClick = onClick,
        )
      }
    }

    else -> Unit
  }

}

@Composable
private fun LoadingContent(modifier: Modifier = Modifier) {
  Box(
    modifier = modifier,
    contentAlignment = Alignment.TopCenter,
  ) {
    LoadDataIndicator()
  }
}

@Composable
private fun EmptyContent(modifier: Modifier = Modifier) {
  val provider: ResourcesProvider = LocalResources.current
  AppCard(modifier = modifier) {
    AppCardBox {
      WidgetPlaceholder(
        modifier = Modifier.fillMaxWidth(),
        iconId = R.drawable.icon_placeholder_widget_empty_docs,
        text = provider.getString(R.string.placeholder_widget_quick_actions_not_found_title),
        subtitle = provider.getString(R.string.placeholder_widget_quick_actions_not_found_subtitle)
      )
    }
  }
}

@Composable
private fun QuickActionsWidgetContent(
  modifier: Modifier = Modifier,
  state: QuickActionsWidgetState,
  onClick: (DashboardQuickActionsType) -> Unit,
) {
  val provider: ResourcesProvider = LocalResources.current
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Elements are drawn in list order, and positionIndex and isVisible are not consulted here.
    // Each button is followed by an 8dp spacer, including the last, so two elements take two
    // button heights plus 16dp.
    state.elements.forEach { element ->
      AppButton(
        modifier = Modifier.fillMaxWidth(),
        text = element.type.dashboardElementTitleValue(provider),
        onClick = { onClick(element.type) },
        style = primaryFilledButtonStyle()
      )
      Spacer(modifier = Modifier.height(8.dp))
    }

  }

}

/**
 * Navigation events are handled here, and all others are delegated to the state, which decides
 * whether to emit a notification.
 */
private suspend fun handleEvent(
  widgetState: QuickActionsWidgetState,
  event: QuickActionsWidgetViewModel.Event,
  navigator: Navigator,
  notificationBus: NotificationBus,
) {

  when (event) {
    is QuickActionsWidgetViewModel.Event.NavigateToQuickAction -> {
      handleNavigationEvent(event = event, navigator = navigator)
    }

    else -> widgetState.handleEvent(event = event) {
      handleNotificationEvent(notificationEvent = it, notificationBus = notificationBus)
    }
  }
}

private suspend fun handleNotificationEvent(
  notificationEvent: QuickActionsWidgetState.NotificationEvent,
  notificationBus: NotificationBus,
) {
  // Only Failed produces visible output, shown as an error carrying its failure; any other
  // notification event is dropped.
  when (notificationEvent) {
    is QuickActionsWidgetState.NotificationEvent.Failed -> {
      notificationBus.showError(notificationEvent.failure)
    }

    else -> Unit
  }
}

private fun handleNavigationEvent(
  event: QuickActionsWidgetViewModel.Event.NavigateToQuickAction,
  navigator: Navigator,
) {
  when (event) {
    QuickActionsWidgetViewModel.Event.NavigateToQuickAction.LoadData -> {
      // Opens the load-data destination with isNeedLoadDataImmediately set to true.
      navigator.navigate(MainDestinations.Other.LoadData.data(isNeedLoadDataImmediately = true))
    }
  }
}


@Composable
@Preview(
  showBackground = true,
  device = "spec:width=1280px,height=800px,dpi=240",
)
/**
 * Draws the content directly in CONTENT state with a single LOAD_DATA element, bypassing the view
 * model and event collection.
 */
private fun QuickActionsWidgetPreview() {
  AppThemePreview {
    QuickActionsWidgetViewContent(
      modifier = Modifier
        .padding(8.dp),
      state = getPreviewQuickActionsWidgetState(
        screenState = QuickActionsWidgetState.ScreenState.CONTENT,
        list = listOf(
          QuickActionsBlockElement(
            type = DashboardQuickActionsType.LOAD_DATA,
            positionIndex = 0,
            isVisible = true
          )
        )
      ),
      onClick = {},
    )
  }
}

internal fun getPreviewQuickActionsWidgetViewModel(): QuickActionsWidgetViewModel {
  return object : QuickActionsWidgetViewModel() {
    override fun initWidget() = Unit

    override fun handleQuickActionAction(quickActionElement: DashboardQuickActionsType) = Unit
  }
}

internal fun getPreviewQuickActionsWidgetState(
  screenState: QuickActionsWidgetState.ScreenState,
  list: List<QuickActionsBlockElement>,
): QuickActionsWidgetState {
  // State fixed at construction; its handleEvent ignores every event and never invokes the
  // notification callback, so nothing reaches a bus.
  return object : QuickActionsWidgetState() {
    override val state: ScreenState = screenState
    override val elements: SnapshotStateList<QuickActionsBlockElement> = list.toMutableStateList()

    override suspend fun handleEvent(
      event: QuickActionsWidgetViewModel.Event,
      notificationEvent: suspend (NotificationEvent) -> Unit
    ) = Unit
  }
}
