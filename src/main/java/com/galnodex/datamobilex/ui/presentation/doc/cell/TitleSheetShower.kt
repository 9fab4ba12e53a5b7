/*
 * Shows a piece of text in the app's bottom sheet as usual content with a header enabled. The call
 * returns at once, and a coroutine launched in the supplied scope opens the sheet, so the scope
 * must still be active.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TitleSheetShower(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(text: String) {
        coroutineScope.launch {
            bottomSheetState.show(
                AppBottomSheetState.Content.Usual(
                    enableHeader = true,
                    contentComposable = {
                        TitleText(
                            text = text,
                            modifier = Modifier.verticalScroll(rememberScrollState())
                        )
                    }
                )
            )
        }
    }
}
