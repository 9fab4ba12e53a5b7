/*
 * A String callback that opens the app bottom sheet and shows the given title as vertically
 * scrollable text. The show call runs in a coroutine launched in the supplied scope, so invoke
 * returns without waiting for it.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowArtTitleSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (String) -> Unit {
    override fun invoke(title: String) {
        coroutineScope.launch {
            bottomSheetState.show(
                content = AppBottomSheetState.Content.Usual(
                    dataContent = {
                        TitleText(
                            text = title,
                            modifier = Modifier.verticalScroll(
                                state = rememberScrollState()
                            ),
                        )
                    }
                )
            )
        }
    }
}
