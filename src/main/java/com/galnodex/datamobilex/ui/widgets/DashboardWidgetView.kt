/*
 * Chooses which composable draws a dashboard widget, based on its type, and passes the caller's
 * modifier on unchanged. A widget is drawn only when its class matches its type. Any other type,
 * or a class that does not match, draws nothing.
 */
package com.galnodex.datamobilex.ui.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.widgets.doc.last.LastDocsWidgetView
import com.galnodex.datamobilex.ui.widgets.doc.new_.NewDocsWidgetView
import com.galnodex.datamobilex.ui.widgets.doc.pinned.PinnedDocsWidgetView
import com.galnodex.datamobilex.ui.widgets.operation.list.FavoriteOperationsWidgetView
import com.galnodex.datamobilex.ui.widgets.quickAction.QuickActionsWidgetView

@Composable
fun DashboardWidgetView(
    modifier: Modifier = Modifier,
    widget: DashboardWidget,
) {
    // Both the type and the runtime class must agree. For example, a widget with type LAST_DOCS
    // that is not a LastDocsWidget shows nothing instead of failing a cast.
    when (widget.type) {
        // The is-check smart-casts widget, so each typed view receives its concrete class.
        DashboardWidgetType.FAVORITE_OPERATIONS -> if (widget is FavoriteOperationsWidget) {
            FavoriteOperationsWidgetView(modifier, widget)
        }

        DashboardWidgetType.LAST_DOCS -> if (widget is LastDocsWidget) {
            LastDocsWidgetView(modifier, widget)
        }

        DashboardWidgetType.PINNED_DOCS -> if (widget is PinnedDocsWidget) {
            PinnedDocsWidgetView(modifier, widget)
        }

        DashboardWidgetType.NEW_DOCS -> if (widget is NewDocsWidget) {
            NewDocsWidgetView(modifier, widget)
        }

        DashboardWidgetType.QUICK_ACTIONS -> if (widget is QuickActionsWidget) {
            QuickActionsWidgetView(modifier, widget)
        }

        else -> {}
    }
}

@Preview
@Composable
private fun DashboardWidgetViewPreview() {
    // The theme block is empty, so this preview shows no widget.
    AppThemePreview {
    }
}
