package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.textFieldFilledLightBorder
import java.util.Timer
import java.util.TimerTask

@Composable
private fun BottomSheetSearchContent(
    modifier: Modifier = Modifier,
    searchValueState: MutableState<String>? = null
) {
    // The border always uses the focused, enabled, non-error color, so the field looks active even
    // before it gets focus.
    val style = filledLightTextFieldStyle().copy(
        border = BorderStroke(
            1.dp,
            textFieldFilledLightBorder(
                colors = MaterialTheme.colors,
                isEnabled = true,
                focus = true,
                isError = false
            )
        ),
        padding = 0.dp
    )
    // Local copy so the field shows each keystroke at once, while searchValueState changes only
    // after the delay or the search action. It is read from searchValueState only on first
    // composition.
    val actualSearchValue = remember { mutableStateOf(searchValueState?.value) }
    // Kept across recompositions so the next keystroke can cancel the task still pending from the
    // previous one.
    val delayTimer = remember { mutableStateOf<Timer?>(null) }

    AppTextField(
        modifier = modifier.fillMaxWidth(),
        style = style,
        value = actualSearchValue.value ?: "",
        placeholder = LocalResources.current.getString(R.string.placeholder_textfield_search),
        leadingIcon = textFieldIcon(
            id = R.drawable.ic_search,
            tint = style.colors.trailingIconColor(
                enabled = true,
                isError = false
            ).value
        ),
        trailingIcon = textFieldIconClear(actualSearchValue) { searchValueState?.value = null },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            searchValueState?.value = actualSearchValue.value
        }),
        singleLine = true,
        maxLines = 1,
        onValueChange = {
            actualSearchValue.value = it
            delayTimer.value?.cancel()
            delayTimer.value = null
            delayTimer.value = Timer()
            // Debounce: the search value is applied only after typing pauses
            val searchTask = object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread, not the main thread, and applies the text
                    // captured at that keystroke. Because every keystroke cancels the earlier
                    // timer, only the last text survives: keys 200 ms apart apply once, 500 ms
                    // after the last key.
                    searchValueState?.value = it
                }
            }
            delayTimer.value?.schedule(searchTask, 500)
        }
    )
}

@Composable
private fun BottomSheetSearchButton(onClick: () -> Unit) {
    // Remembered so press and ripple state persist across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .padding(start = 4.dp, end = 0.dp)
            .size(40.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(bounded = false, radius = 24.dp),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            tint = MaterialTheme.colors.hint
        )
    }
}
