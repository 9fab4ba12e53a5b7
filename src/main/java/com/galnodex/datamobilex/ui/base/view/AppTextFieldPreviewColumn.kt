/*
 * Lays out a vertical gallery of AppTextField samples, most under a small caption listing focus,
 * enable and error flags, with 8 dp spacers between them. Each sample passes its flags straight to
 * outlinedTextFieldStyle, so focus and error come from the style arguments rather than from user
 * interaction. Each field gets its own no-op callback object, so typing never changes what is
 * shown and every field keeps its literal value. One sample has a clear button bound to a
 * remembered string state instead of leading and trailing icons. AppTextFieldPreview hands this
 * lambda to a card as its content.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R

/**
 * The ColumnScope receiver means the caller must supply a column parent, which the card in
 * AppTextFieldPreview does. The first field is the only one with an empty value and a placeholder.
 * The others show fixed strings with a search icon in front and a printer or calendar icon behind.
 */
internal val AppTextFieldPreviewColumn: @Composable ColumnScope.() -> Unit = {
    CaptionSmallText(
        text = "focus = false, enable = true, error = false",
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewPlaceholderOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isFocused = false,
        ),
        value = "",
        placeholder = "placeholder",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_printer,
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewOutlinedOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isFocused = false,
        ),
        value = "outlined",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_calendar,
    )
    Spacer(modifier = Modifier.height(8.dp))
    CaptionSmallText(
        text = "focus = true, enable = true, error = false",
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewFocusedOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isFocused = true,
        ),
        value = "outlined",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_printer,
    )
    Spacer(modifier = Modifier.height(8.dp))
    CaptionSmallText(
        text = "focus = true, enable = true, error = false",
    )
    Spacer(modifier = Modifier.height(8.dp))
    val value = remember {
        // The state is wrapped in remember, so it lives across recompositions and the clear icon
        // keeps the same holder. It starts at "123" and is passed only to textFieldIconClear, not
        // used as the field's value, so the field still shows its literal string.
        mutableStateOf(
            value = "123",
        )
    }
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewClearButtonOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isFocused = true,
        ),
        value = "outlined with clear button",
        clearButton = textFieldIconClear(
            textState = value,
        ),
    )
    Spacer(modifier = Modifier.height(8.dp))
    CaptionSmallText(
        text = "focus = false, enable = false, error = false",
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewDisabledOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = false,
        ),
        value = "outlined",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_printer,
    )
    Spacer(modifier = Modifier.height(8.dp))
    CaptionSmallText(
        text = "focus = false, enable = true, error = true",
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewErrorOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isError = true,
        ),
        value = "outlined",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_printer,
    )
    CaptionSmallText(
        text = "focus = true, enable = true, error = true",
    )
    Spacer(modifier = Modifier.height(8.dp))
    AppTextField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = AppTextFieldPreviewFocusedErrorOnValueChange,
        style = outlinedTextFieldStyle(
            isEnabled = true,
            isFocused = true,
            isError = true,
        ),
        value = "outlined",
        leadingIconId = R.drawable.ic_search,
        trailingIconId = R.drawable.icon_printer,
    )
}
