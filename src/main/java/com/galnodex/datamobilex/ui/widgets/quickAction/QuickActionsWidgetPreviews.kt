/*
 * Renders a preview of the quick actions widget in three cases stacked in one column: loading,
 * content with a single load-data action, and content with no actions. Every case passes the same
 * widget model and a new preview view model to QuickActionsWidgetView. The cases differ only in
 * the state object, which is built from a screen state and an initial element list. Titles and
 * spacers separate the cases so they can be compared side by side.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.TitleText

@Suppress("TestFunctionName")
@Composable
@Preview(name = "QuickActionsWidget")
internal fun PreviewQuickActionsWidgetPreviews() {
    // The widget is drawn inside the app's preview theme and scaffold rather than on its own.
    AppThemePreview {
        AppScaffold {
            // One widget model is shared by all three cases, and the content case also reads its
            // loadData params to build its element.
            val widgetModel = QuickActionsWidget(
                1,
                0,
                DashboardWidgetParams.QuickActions(WidgetUsualElement(0, true))
            )

            Column(modifier = Modifier.padding(AppPadding.content)) {
                TitleText("Loading")
                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                // LOADING with an empty list shows the widget before any elements exist.
                QuickActionsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widgetModel,
                    model = getPreviewQuickActionsWidgetViewModel(),
                    state = getPreviewQuickActionsWidgetState(
                        QuickActionsWidgetState.ScreenState.LOADING, emptyList()
                    ),
                )

                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                TitleText("Content")
                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                // CONTENT with one LOAD_DATA element. Its position index and visibility come from
                // the widget's loadData params, so the row matches the widget configuration.
                QuickActionsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widgetModel,
                    model = getPreviewQuickActionsWidgetViewModel(),
                    state = getPreviewQuickActionsWidgetState(
                        QuickActionsWidgetState.ScreenState.CONTENT,
                        listOf(
                            QuickActionsBlockElement(
                                DashboardQuickActionsType.LOAD_DATA,
                                widgetModel.params.loadData.positionIndex,
                                widgetModel.params.loadData.isVisible
                            ),
                        )
                    )
                )

                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                TitleText("Empty content")
                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                // CONTENT with an empty list covers a load that finished with no actions.
                QuickActionsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widgetModel,
                    model = getPreviewQuickActionsWidgetViewModel(),
                    state = getPreviewQuickActionsWidgetState(
                        QuickActionsWidgetState.ScreenState.CONTENT, emptyList()
                    )
                )
            }
        }
    }
}
