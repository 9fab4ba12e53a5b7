/*
 * Previews DrawFastAccessContentItem with one FastAccessResult that sets only a title and a value,
 * so content takes the constructor's default.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

val FastAccessSingleItemPreview: @Composable PreviewHelperData.() -> Unit = {
    DrawFastAccessContentItem(
        fastAccessContentItem = FastAccessResult(
            title = "Коммерческие товары",
            value = "6 пар",
        )
    )
}
