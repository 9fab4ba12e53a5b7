/*
 * Draws a fast access result inside a caller's column: the title first, then the value as a chip
 * if it has any visible text, then each nested content entry through
 * DrawFastAccessSecondLevelContentEntity with a spacer before it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.darkGrayChipStyle

internal class FastAccessJsonCardContent(
    private val result: FastAccessResult,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            TitleText(result.title)
            // A blank or whitespace-only value produces no chip, so the title stands alone.
            if (result.value.isNotBlank()) {
                Chip(modifier = Modifier.padding(top = 8.dp), text = result.value, style = darkGrayChipStyle())
            }
            // A null content list draws nothing after the title or chip.
            result.content?.forEach {
                // The spacer comes before every entry, including the first, and its 8 dp top plus
                // 8 dp bottom padding adds 16 dp of vertical space.
                Spacer(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp))
                DrawFastAccessSecondLevelContentEntity(it)
            }
        }
    }
}
