/*
 * Stacks three document-card previews vertically in a Column, each wrapped in an AppCard, aligned
 * to the top and start.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppCard

/**
 * This is an extension on PreviewHelper.PreviewHelperData, but its body reads nothing from that
 * receiver.
 */
@Composable
fun PreviewHelper.PreviewHelperData.DocCardListItemPreview11() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppCard { DocCardListItemPreview1() }
        // Spacers go only between cards, so three cards get two 8 dp gaps.
        Spacer(Modifier.height(8.dp))
        AppCard { DocCardListItemPreview12() }
        Spacer(Modifier.height(8.dp))
        AppCard { DocCardListItemPreview13() }

    }
}
