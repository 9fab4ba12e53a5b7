/*
 * Stacks the 0-of-5, 3-of-5 and 5-of-5 kit previews in one Column, each inside an AppCard, with an
 * 8 dp Spacer after every card, including the last one.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppCard

private object DocCardListItemThemePreview8 {

    @Composable
    operator fun PreviewHelper.PreviewHelperData.invoke() {
        Column {
            AppCard { DocCardListItemPreview5() }
            Spacer(Modifier.height(8.dp))
            AppCard { DocCardListItemPreview6() }
            Spacer(Modifier.height(8.dp))
            AppCard { DocCardListItemPreview7() }
            Spacer(Modifier.height(8.dp))
        }
    }
}
