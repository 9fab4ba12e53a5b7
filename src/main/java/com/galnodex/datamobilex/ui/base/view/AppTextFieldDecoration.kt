/*
 * Builds the decoration box of a text field as one padded row. The row holds an optional leading
 * slot, then the field area with its weight and placeholder, then the clear icon and an optional
 * trailing slot. The side items sit 8dp away from the field.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R

/**
 * Оформление поля ввода [AppTextField]: значок слева, само поле с подсказкой-заполнителем,
 * кнопка очистки (пока в поле есть значение) и содержимое справа, в одну строку с отступами стиля.
 */
@Composable
internal fun AppTextFieldDecoration(
    leadingContent: TextFieldSideContent?,
    style: TextFieldStyle,
    trailingContent: TextFieldSideContent?,
    clearButton: TextFieldClearIconData<*>?,
    textAlign: TextAlign,
    value: TextFieldValue,
    placeholder: String?,
    innerTextField: @Composable () -> Unit,
    singleLine: Boolean,
    maxLines: Int,
    placeholderStyle: TextStyle?,
) {
    // The style's textFieldPadding pads the whole row, side slots included, not only the text.
    Row(
        modifier = Modifier.padding(style.textFieldPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading slot is left out when no leading content is given, so the field starts at
        // the row's edge.
        if (leadingContent != null) {
            Box(
                modifier = Modifier.padding(end = 8.dp),
                contentAlignment = Alignment.Center
            ) { leadingContent.Content() }
        }
        // The field takes the rest of the row; the placeholder is drawn under it while it is empty.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = when (textAlign) {
                // The text alignment also places the field and placeholder inside the box, so the
                // placeholder lines up with the text.
                TextAlign.Center -> Alignment.Center
                // Right is placed the same way as End. Left, Start, Justify and every other value
                // fall through to CenterStart.
                TextAlign.End, TextAlign.Right -> Alignment.CenterEnd
                else -> Alignment.CenterStart
            }
        ) {
            // The placeholder is drawn before innerTextField, so the field is laid over it and the
            // cursor stays visible.
            if (value.text.isEmpty() && placeholder != null) {
                // A single-line field caps the placeholder at one line, otherwise at maxLines. Any
                // longer text is cut with an ellipsis.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = placeholder,
                    style = placeholderStyle ?: LocalTextStyle.current,
                    color = style.colors.placeholderColor(true).value,
                    textAlign = textAlign,
                    maxLines = if (singleLine) 1 else maxLines,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Compose's decoration box contract requires innerTextField to be invoked exactly
            // once.
            innerTextField()
        }
        // The clear button shows only while the field holds a value.
        if (clearButton != null && clearButton.hasValue()) {
            // The clear icon takes its tint, background and shape from style.clearIconStyle, and a
            // click runs the clear button's own onClick.
            TextFieldSideIcon(
                modifier = Modifier.padding(start = 8.dp),
                iconId = R.drawable.icon_clear_textfield,
                tint = style.clearIconStyle.tint,
                background = style.clearIconStyle.background,
                onClick = clearButton.onClick,
                shape = style.clearIconStyle.shape
            )
        }
        // Trailing content goes after the clear icon, so it stays at the row's far end.
        if (trailingContent != null) {
            Box(
                modifier = Modifier.padding(start = 8.dp),
                contentAlignment = Alignment.Center
            ) { trailingContent.Content() }
        }
    }
}

/**
 * A value counts as present when the clear data's own isEmpty check rejects the current textState
 * value, so each value type decides what empty means.
 */
private fun <T> TextFieldClearIconData<T>.hasValue(): Boolean = !isEmpty(textState.value)
