/*
 * Renders the shared content lambda_8 from ComposableSingletonsButtonsKt inside an AppCard fixed
 * at 500 dp wide. It is called as an extension on PreviewHelper.PreviewHelperData.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.PreviewHelper

internal object ComposableSingletonsButtonsKt12 {
    @Composable
    operator fun PreviewHelper.PreviewHelperData.invoke() {
        AppCard(
            modifier = Modifier.width(500.dp),
            content = ComposableSingletonsButtonsKt.lambda_8
        )
    }
}
