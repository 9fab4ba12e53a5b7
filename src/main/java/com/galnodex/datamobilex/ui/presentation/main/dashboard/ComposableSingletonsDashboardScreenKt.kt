/*
 * Builds Compose preview content for the dashboard screen in three states: filled with sample
 * blocks, empty, and loading. Each screen lambda gets a preview view model from
 * getPreviewDashboardViewModel and a screen state from getPreviewDashboardScreenState, then
 * renders DashboardScreen with both. Each screen lambda has a companion wrapper that takes a
 * PreviewHelperData receiver and passes that screen to AppScaffold as its content. The lambdas are
 * stored as vals of a single object, so each one is a single instance shared by every preview that
 * uses it.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Composable singletons for DashboardScreen
 */
internal object ComposableSingletonsDashboardScreenKt {

   /**
    * Renders a dashboard with three active blocks, one per category: documents with three widgets,
    * favorite operations with one widget, and quick actions with one widget.
    */
   internal val filledDashboardScreen: @Composable (() -> Unit) =
      composableLambdaInstance(2084503999, false, @Composable { ->
         val viewModel = getPreviewDashboardViewModel()
         // CONTENT with a populated list shows the full dashboard. emptyDashboardScreen pairs CONTENT with an
         // empty list, and loadingDashboardScreen pairs LOADING with an empty list.
         val state =
            DashboardScreenState.ScreenState.CONTENT
         // The list is built inside the composable without remember, so every recomposition
         // creates it again. Both block ids and block positions are 0 for all three blocks. Widget
         // ids start again at 1L in each block, so an id is unique only within its block. In the
         // documents block, positionIndex runs 0, 1, 2 in list order. In the favorites widget, the
         // first WidgetUsualElement arguments run 0 to 4 in the order listed. Because the list is
         // rebuilt each time, updatedAt reads the current time again on every recomposition.
         val blocks = listOf(
            DashboardBlock(
               0L,
               0,
               category = DashboardBlockCategory.DOCS,
               isActive = true,
               widgets = listOf(
                  PinnedDocsWidget(
                     id = 1L,
                     positionIndex = 0,
                     params = DashboardWidgetParams.Docs.PinnedDocs(2, 10)
                  ),
                  NewDocsWidget(
                     id = 2L,
                     positionIndex = 1,
                     params = DashboardWidgetParams.Docs.NewDocs(2, 10)
                  ),
                  LastDocsWidget(
                     id = 3L,
                     positionIndex = 2,
                     params = DashboardWidgetParams.Docs.LastDocs(2, 10)
                  )
               )
            ),
            DashboardBlock(
               0L,
               0,
               category = DashboardBlockCategory.FAVORITE_OPERATIONS,
               isActive = true,
               widgets = listOf(
                  FavoriteOperationsWidget(
                     id = 1L,
                     positionIndex = 0,
                     params = DashboardWidgetParams.FavoriteOperations(
                        fastAccess = WidgetUsualElement(0, true),
                        checkKi = WidgetUsualElement(1, true),
                        scanner = WidgetUsualElement(2, true),
                        rfidSearch = WidgetUsualElement(3, true),
                        printTickets = WidgetUsualElement(4, true)
                     )
                  )
               )
            ),
            DashboardBlock(
               0L,
               0,
               category = DashboardBlockCategory.QUICK_ACTIONS,
               isActive = true,
               widgets = listOf(
                  QuickActionsWidget(
                     id = 1L,
                     positionIndex = 0,
                     params = DashboardWidgetParams.QuickActions(
                        loadData = WidgetUsualElement(0, true)
                     ),
                     updatedAt = timestampInSeconds()
                  )
               )
            )
         )
         // The helper combines the chosen screen-state value and the block list into the state
         // object that DashboardScreen reads.
         val screenState = getPreviewDashboardScreenState(state, blocks)
         // The view model and the state are passed as separate arguments, so a preview can pair
         // any state with the same view model.
         DashboardScreen(
            model = viewModel,
            state = screenState
         )
         // The trailing Unit makes the lambda's result match its declared () -> Unit type.
         Unit
      }
      ) as @Composable (() -> Unit)

   /**
    * The PreviewHelperData receiver is ignored, so every helper configuration renders the same
    * content: filledDashboardScreen inside AppScaffold.
    */
   internal val filledDashboardPreviewContent: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
      composableLambdaInstance(
         -649894163,
         false,
         @Composable { _: PreviewHelper.PreviewHelperData ->
            AppScaffold(
               content = filledDashboardScreen
            )
            // An explicit parameter here is equivalent to a receiver, because (A) -> Unit and A.()
            // -> Unit are the same function type in Kotlin; this is what makes the cast below
            // valid.
            Unit
         }) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

   /**
    * Builds the same screen as filledDashboardScreen, but with no blocks.
    */
   internal val emptyDashboardScreen: @Composable (() -> Unit) =
      composableLambdaInstance(-1259900380, false, @Composable { ->
         val viewModel = getPreviewDashboardViewModel()
         // This state differs from the one in loadingDashboardScreen only in its state value; both
         // pass an empty block list.
         val screenStateForPreview =
            getPreviewDashboardScreenState(DashboardScreenState.ScreenState.CONTENT, emptyList())
         // DashboardScreen receives the same preview view model as in the filled case.
         DashboardScreen(
            model = viewModel,
            state = screenStateForPreview
         )
         Unit
      }
      ) as @Composable (() -> Unit)

   /**
    * Same wrapping as filledDashboardPreviewContent, here around the empty-content screen in emptyDashboardScreen.
    */
   internal val emptyDashboardPreviewContent: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
      composableLambdaInstance(
         -2108089930,
         false,
         @Composable { _: PreviewHelper.PreviewHelperData ->
            AppScaffold(
               content = emptyDashboardScreen
            )
            Unit
         }) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

   /**
    * Renders the dashboard while it is loading.
    */
   internal val loadingDashboardScreen: @Composable (() -> Unit) =
      composableLambdaInstance(
         -130952868,
         false,
         @Composable { ->
            val viewModel = getPreviewDashboardViewModel()
            // The block list is empty, so nothing drawn in this preview comes from block data.
            val screenStateForPreview =
               getPreviewDashboardScreenState(DashboardScreenState.ScreenState.LOADING, emptyList())
            // Only the state argument distinguishes this call from the call in
            // emptyDashboardScreen.
            DashboardScreen(
               model = viewModel,
               state = screenStateForPreview
            )
            Unit
         }) as @Composable (() -> Unit)

   /**
    * Same wrapping as filledDashboardPreviewContent, here around the loading screen in loadingDashboardScreen.
    */
   internal val loadingDashboardPreviewContent: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
      composableLambdaInstance(
         1429616266,
         false,
         @Composable { _: PreviewHelper.PreviewHelperData ->
            AppScaffold(
               content = loadingDashboardScreen
            )
            // The cast lets this lambda be used wherever a PreviewHelperData receiver lambda is
            // expected, just like the other two wrappers.
            Unit
         }) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)
}
