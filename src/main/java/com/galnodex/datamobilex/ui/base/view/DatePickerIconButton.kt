/*
 * Draws a small icon button that toggles the shared expanded state and hides the software keyboard
 * when it opens. The same state chooses the icon, so each tap both flips the state and swaps the
 * image on the next recomposition.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.hint

private class DatePickerIconButton(
    private val isExpandedState: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
) {
    @Composable
    operator fun invoke() {
        // Keyed on both holders, so the lambda is reused across recompositions and rebuilt only
        // when either holder changes.
        val onClick = remember(isExpandedState, keyboardController) {
            {
                isExpandedState.value = !isExpandedState.value
                // Reads the value after the flip, so the keyboard hides only when the state
                // becomes true.
                if (isExpandedState.value) keyboardController?.hide()
            }
        }
        IconButton(onClick = onClick) {
            Icon(
                painterResource(
                    if (isExpandedState.value)
                        R.drawable.icon_edit_pencil_indicator
                    else
                        R.drawable.icon_calendar
                ),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colors.hint,
            )
        }
    }
}
