/*
 * Shows the given text as a title in the app bottom sheet, using the usual content layout.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText

internal suspend fun showArtItemCardContent(
    bottomSheetState: AppBottomSheetState,
    text: String
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Usual(
            dataContent = @Composable {
                // The vertical scroll lets long text be scrolled inside the sheet, and
                // rememberScrollState keeps the position across recompositions.
                TitleText(
                    text = text,
                    modifier = Modifier.verticalScroll(rememberScrollState())
                )
            }
        )
    )
}
