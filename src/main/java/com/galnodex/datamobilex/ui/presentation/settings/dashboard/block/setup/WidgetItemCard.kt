/*
 * Draws one entry of a widget list as a card holding a reorder handle icon followed by a titled
 * switch. It is stateless: the caller supplies the checked and dragged flags and receives toggles
 * through onCheckedChange, so the switch only changes when the caller passes a new checked value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppSwitch

// The caller's modifier is applied to the card only; the inner row uses its own padding.
@Composable
fun WidgetItemCard(
    modifier: Modifier = Modifier,
    title: String,
    checked: Boolean,
    isDragged: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    AppCard(modifier, null) {
        // The padding is applied to the row inside the card, so it sits inside whatever size the
        // caller set on the card.
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // isDragged only affects this icon's tint, which is the primary color while dragged
            // and the caption color otherwise. A null contentDescription leaves the icon
            // unlabelled for accessibility services.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.icon_reorder_element),
                contentDescription = null,
                tint = if (isDragged) MaterialTheme.colors.primary else MaterialTheme.colors.caption,
            )
            // Keeps a fixed 8dp gap between the 24dp handle and the switch.
            Spacer(Modifier.width(8.dp))
            // fillMaxWidth gives the switch all the row width left after the icon and spacer.
            AppSwitch(
                modifier = Modifier.fillMaxWidth(),
                title = title,
                checked = checked,
                showDivider = false,
                onCheckedChange = onCheckedChange,
            )
        }
    }
}
