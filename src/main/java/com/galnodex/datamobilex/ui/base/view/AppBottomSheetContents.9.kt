package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalResources

// Bottom sheet that edits a boolean value with two chips, plus the error and custom content shown under them.
@Composable
fun EditBooleanBottomSheet(
    scrollState: ScrollableState = rememberScrollState(),
    title: String,
    valueState: MutableState<Boolean>,
    dataState: MutableState<BottomSheetData>,
    onValueChangeCallback: ((Boolean) -> Boolean)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    val resourcesProvider = LocalResources.current

    // The callback's return value is what gets stored, so it can veto or replace a tap. For
    // example, tapping "yes" when the callback returns false leaves the value false. The tapped
    // value is stored unchanged only when there is no callback. Keying on both inputs rebuilds the
    // handler when either one changes.
    val onValueChange = remember(valueState, onValueChangeCallback) {
        val block: ((Boolean) -> Unit) = { value ->
            val newValue = onValueChangeCallback?.invoke(value) ?: value
            valueState.value = newValue
        }
        return@remember block
    }
    TitleBottomSheetContent(
        state = scrollState,
        title = title,
        bottomContent = bottomContent
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both chips have weight 1f, so they split the row width evenly around the 8dp
                // spacer.
                Chip(
                    modifier = Modifier.weight(1f),
                    title = resourcesProvider.getString(R.string.title_edit_boolean_value_no),
                    style = checkableChipStyle(
                        expression = valueState.value == false,
                        size = ChipSize.USUAL
                    ),
                    enabled = true,
                    onClick = { onValueChange(false) }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Chip(
                    modifier = Modifier.weight(1f),
                    title = resourcesProvider.getString(R.string.title_edit_boolean_value_yes),
                    style = checkableChipStyle(
                        expression = valueState.value == true,
                        size = ChipSize.USUAL
                    ),
                    enabled = true,
                    onClick = { onValueChange(true) }
                )
            }
            // The error block appears for every state other than SUCCESS, not only for an explicit
            // error state.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    state = dataState
                )
            }
            // The box and its 8dp top gap are added only when content is given, so there is no
            // empty space under the chips otherwise.
            content?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = false
                ) {
                    content()
                }
            }
        }
    }
}
