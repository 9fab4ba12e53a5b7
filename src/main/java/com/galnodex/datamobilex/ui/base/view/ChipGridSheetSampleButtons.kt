/*
 * Supplies extra sheet content: a full-width column holding a filled positive button above an
 * outlined negative button, both with empty click handlers. The column and each button both apply
 * AppPadding.content, so the buttons are inset by that padding twice from the sheet edge.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content

internal val ChipGridSheetSampleButtons =
    @Composable {
        // Arrangement.Top with Alignment.Start stacks the buttons from the top-left. fillMaxWidth
        // makes each button span the column's width.
        Column(
            modifier = Modifier.fillMaxWidth().padding(AppPadding.content),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth comes before padding, so the button first takes the full width and then
            // shrinks by the padding on both sides.
            AppButton(
                text = "Выгрузить",
                style = positiveFilledButtonStyle(),
                modifier = Modifier.fillMaxWidth().padding(AppPadding.content),
                onClick = {}
            )
            AppButton(
                text = "Удалить",
                style = negativeOutlinedButtonStyle(),
                modifier = Modifier.fillMaxWidth().padding(AppPadding.content),
                onClick = {}
            )
        }
    }
