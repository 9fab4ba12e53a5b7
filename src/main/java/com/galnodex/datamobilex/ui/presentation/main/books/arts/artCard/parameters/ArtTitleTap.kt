/*
 * Click handler that shows the tapped title text in a bottom sheet, so titles cut short on the
 * card can be read in full.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArtTitleTap(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {

    override operator fun invoke(text: String) {
        // invoke does not suspend, so the sheet is shown from a coroutine in the supplied scope
        // and the tap returns at once.
        coroutineScope.launch {
            // The sheet can be dismissed by the user, and vertical scroll keeps long text
            // reachable inside it.
            val content = AppBottomSheetState.Content.Usual(
                isCancelable = true,
                dataContent = {
                    TitleText(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        text = text
                    )
                }
            )
            bottomSheetState.show(content)
        }
    }
}
