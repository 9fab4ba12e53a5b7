/*
 * Draws the accept button with top padding and the positive filled style. A click sends the
 * current value of textState to onAccept, the same path KeyboardAcceptAction takes from the
 * keyboard.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/** Кнопка подтверждения: по клику передаёт текст из [textState] в [onAccept]. */
@Composable
internal fun PackAcceptButton(
    resourcesProvider: ResourcesProvider,
    onAccept: (String) -> Unit,
    textState: MutableState<String>,
) {
    AppButton(
        modifier = Modifier.padding(top = 8.dp),
        text = resourcesProvider.getString(R.string.action_accept),
        onClick = remember(onAccept, textState) { { onAccept(textState.value) } },
        style = positiveFilledButtonStyle(),
    )
}
