/*
 * Provides a list item that shows the document details with the view model only when the screen is
 * in AFTER_ART mode and details are present; a list spacer follows in every case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

class CellsListAfterArtItem(
    private val screenState: DocEnterTareScreenState,
    private val viewModel: DocEnterTareViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        if (screenState.mode == EnterCellType.AFTER_ART)
            screenState.docDetails?.let {
                DocDetailsAfterArtContent(
                    state = screenState,
                    model = viewModel,
                    details = it
                )
            }
        // The spacer sits outside the if, so it is added even when no details are shown.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}
