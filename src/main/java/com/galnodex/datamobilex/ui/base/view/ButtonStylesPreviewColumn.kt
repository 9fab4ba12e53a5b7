/*
 * Shows the app's button styles in one top-aligned column, with each sample separated by a fixed
 * 32 dp spacer. Every button has an empty onClick, so the layout only displays styles and does
 * nothing when tapped. The samples show sizes, a two-button row sharing width, and the states of
 * the edit-list button.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

/**
 * The body must be called as an extension on a ColumnScope receiver, but it builds its own Column
 * and never uses that receiver.
 */
internal object ButtonStylesPreviewColumn {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppButton(
                text = "Добавить LARGE",
                style = reliefButtonStyle(ButtonSize.LARGE, true),
                leadingIconId = R.drawable.icon_list_indicator,
                onClick = {}
            )
            Spacer(Modifier.height(32.dp))
            // The size argument is left out here, so this sample shows whatever default size
            // reliefButtonStyle declares, between the explicit LARGE and SMALL samples.
            AppButton(
                text = "Добавить USUAL",
                style = reliefButtonStyle(enabled = true),
                leadingIconId = R.drawable.icon_list_indicator,
                onClick = {}
            )
            Spacer(Modifier.height(32.dp))
            AppButton(
                text = "Добавить SMALL",
                style = reliefButtonStyle(ButtonSize.SMALL, true),
                leadingIconId = R.drawable.icon_list_indicator,
                onClick = {}
            )
            Spacer(Modifier.height(32.dp))
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.White),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons use weight(1f), so they split the width left after the 8 dp spacer
                // equally. For example, a 328 dp row gives each button 160 dp. With isSingleLine
                // set to false, the long caption can wrap instead of being cut off.
                AppButton(
                    modifier = Modifier.weight(1f),
                    text = "Длинная надпись на кнопке",
                    isSingleLine = false,
                    style = outlinedButtonStyle(enabled = true),
                    onClick = {}
                )
                // Inside a Row, this spacer adds an 8 dp horizontal gap between the two weighted
                // buttons.
                Spacer(Modifier.size(8.dp))
                AppButton(
                    modifier = Modifier.weight(1f),
                    text = "Принять",
                    style = positiveFilledButtonStyle(enabled = true),
                    onClick = {}
                )
            }
            Spacer(Modifier.height(32.dp))
            // The listSpacer padding above and below adds to the 32 dp spacers on each side. Zero
            // start and end padding keeps the button flush with the column edges.
            AppButton(
                modifier = Modifier.fillMaxWidth().padding(
                    start = 0.dp,
                    top = AppSize.listSpacer,
                    end = 0.dp,
                    bottom = AppSize.listSpacer
                ),
                text = "Удалить",
                style = negativeOutlinedButtonStyle(enabled = true),
                onClick = {}
            )
            Spacer(Modifier.height(32.dp))
            // An empty text with a placeholder shows the unfilled state. The next sample shows
            // filled text with enabled set to false.
            OutlinedEditListButton(
                text = "",
                placeholder = "placeholder",
                leadingIconId = R.drawable.icon_list_indicator,
                onClick = {},
            )
            Spacer(Modifier.height(32.dp))
            OutlinedEditListButton(
                text = "Удалить",
                enabled = false,
                leadingIconId = R.drawable.icon_list_indicator,
                onClick = {},
            )
        }
    }
}
