/*
 * Draws the body of one dashboard widget card in the setup list: a row with a 24dp reorder icon,
 * an 8dp gap and the widget type's localized title. It is built with its modifier, drag flag,
 * widget and resources provider, then invoked inside a ColumnScope so it can be called from a
 * Column's content lambda.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.ui.base.view.TitleText

class WidgetCardContent(
    private val modifier: Modifier,
    private val isDragged: Boolean,
    private val widget: DashboardWidget,
    private val resourcesProvider: ResourcesProvider,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reorder handle is highlighted while the card is being dragged
            Icon(
                painter = painterResource(R.drawable.icon_reorder_element),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isDragged) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.caption
                },
            )
            Spacer(Modifier.width(8.dp))
            // The title comes from the widget's type, resolved through resourcesProvider, not from
            // any per-widget name.
            TitleText(widget.type.stringValue(resourcesProvider))
        }
    }
}
