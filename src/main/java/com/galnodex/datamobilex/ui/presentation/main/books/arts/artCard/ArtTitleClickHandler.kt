/*
 * Shows a tapped art title in full inside a cancelable bottom sheet, with the text vertically
 * scrollable so long titles stay readable.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArtTitleClickHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(title: String) {
        // The sheet is shown from a coroutine in the given scope, so invoke returns at once and
        // can serve as a plain click callback.
        coroutineScope.launch {
            bottomSheetState.show(
                AppBottomSheetState.Content.Usual(
                    dataContent = {
                        TitleText(
                            text = title,
                            modifier = Modifier.verticalScroll(rememberScrollState())
                        )
                    },
                    isCancelable = true,
                )
            )
        }
    }
}
