package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.Green600
import com.galnodex.datamobilex.theme.LocalSpacing
import com.galnodex.datamobilex.theme.Red900

/**
 * Renders in dark mode, since UI_MODE_NIGHT_YES is OR-ed into the normal device type.
 */
@Preview(
    name = "RevealSwipe",
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL,
)
@Composable
@Suppress("UNUSED_EXPRESSION", "EmptyFunctionBlock")
private fun RevealSwipeDefault() {
    AppThemePreview {
        // Read inside AppThemePreview so the spacing comes from the theme wrapper.
        val spacing = LocalSpacing.current
        // Both swipe item slots are empty, so only the two background colours are shown.
        RevealSwipe(
            endSwipeItems = {},
            startSwipeItems = {},
            backgroundCardEndColor = Green600,
            backgroundCardStartColor = Red900,
        ) {
            Card(
                Modifier
                    .fillMaxWidth()
                    .padding(spacing.smallMedium),
            ) {
                // A fixed 48dp row height keeps the two text lines and the icon in one compact
                // row.
                Row(modifier = Modifier.height(48.dp)) {
                    // A null content description marks the icon as decorative for accessibility
                    // services.
                    Icon(Icons.Filled.Home, null)
                    SmallSpacer()
                    Column {
                        TitleText(text = "Sam Sample")
                        SmallSpacer()
                        CaptionText(text = "sam.sample@mail.example")
                    }
                }
            }
        }
    }
}
