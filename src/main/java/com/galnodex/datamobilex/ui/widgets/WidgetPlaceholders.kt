/*
 * Two composables draw placeholder rows that widgets can show in place of content: an icon on the
 * left, an 8dp gap, then text in the theme's primary colour. WidgetPlaceholder takes any drawable
 * and an optional subtitle, while WidgetErrorPlaceholder uses a fixed error icon and can add a
 * round "?" button at the row's end. Both share one icon size so the two kinds line up. The
 * previews wrap each one in AppThemePreview so the theme colours resolve.
 */
package com.galnodex.datamobilex.ui.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Shared by both placeholders so their icons take the same 48dp square.
 */
private val placeholderIconSize = 48.dp

/**
 * Lays out icon, gap and a title column; iconId must be a drawable resource, since painterResource
 * loads it directly.
 */
@Composable
fun WidgetPlaceholder(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    text: String,
    subtitle: String? = null
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null contentDescription makes accessibility services skip the icon, leaving the text
        // to carry the meaning; Fit keeps the drawable's aspect ratio inside the square.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier.size(placeholderIconSize),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText(
                text = text,
                modifier = Modifier,
                color = MaterialTheme.colors.primary
            )
            // When subtitle is null, both the hint text and its 2dp top padding are left out, so
            // the column holds only the title.
            if (subtitle != null) {
                HintSmallText(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }

}

/**
 * Error variant with a fixed icon; the title is weighted so an optional hint button stays pinned
 * to the right edge.
 */
@Composable
fun WidgetErrorPlaceholder(
    modifier: Modifier = Modifier,
    text: String,
    onHintClicked: (() -> Unit)? = null
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_placeholder_widget_error),
            contentDescription = null,
            modifier = Modifier.size(placeholderIconSize),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the title all width left after the icon and spacers, so long text wraps
        // instead of pushing the button out of the row.
        TitleText(
            modifier = Modifier.weight(1f),
            text = text,
            color = MaterialTheme.colors.primary
        )
        // The button and its leading spacer appear only when a callback is given; otherwise the
        // title runs to the end of the row.
        if (onHintClicked != null) {
            Spacer(modifier = Modifier.width(8.dp))
            // A 22dp round button whose clicks go straight to onHintClicked.
            RoundButton(
                modifier = Modifier.size(size = 22.dp),
                text = "?",
                background = MaterialTheme.colors.secondaryVariant,
                color = MaterialTheme.colors.hint,
                textSize = 10.sp,
                onClick = onHintClicked
            )
        }
    }
}

@Preview
@Composable
private fun DataNotFoundPlaceholderPreview() {
    AppThemePreview {
        WidgetPlaceholder(
            iconId = R.drawable.icon_placeholder_widget_db,
            text = "Синхронизация необходима",
            subtitle = "Данные справочника либо отсутствуют либо установлены некорректно"
        )
    }
}

@Preview
@Composable
private fun WidgetErrorPlaceholderPreview() {
    AppThemePreview {
        // The empty lambda is non-null, so the preview renders the hint button.
        WidgetErrorPlaceholder(
            text = "Что-то пошло не так!",
            onHintClicked = {},
        )
    }
}
