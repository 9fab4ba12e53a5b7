package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview

@Preview
@Composable
fun HintSheetContentPreview() {
    AppThemePreview {
        HintSheetContent(
            text = "Контент для которого используется шторка. ".repeat(8)
        )
    }
}

@Preview
@Composable
private fun TitleBottomSheetPreview() {
    AppThemePreview {
        // repeat(8) with no trailing space joins the copies into one long unbroken word, which
        // tests how the title wraps.
        TitleBottomSheet(
            title = "Некоторый подзаголовок".repeat(8)
        )
    }
}

@Preview
@Composable
private fun EditTextBottomSheetPreview() {
    AppThemePreview {
        // The repeated subheading also has no separator, and five lines give room for multi-line
        // input.
        EditTextBottomSheet(
            text = "Подзаголовок".repeat(8),
            hint = "Подсказка по значению",
            isError = false,
            lines = 5
        )
    }
}

@Preview
@Composable
private fun EditValueBottomSheetPreview() {
    AppThemePreview {
        // Shown with isError = true to render the error state.
        EditValueBottomSheet(
            title = "Некоторый подзаголовок",
            suffix = "м^2",
            controlValue = "5",
            hint = "Подсказка",
            isError = true
        )
    }
}

@Preview
@Composable
private fun EditValueMinMaxBottomSheetPreview() {
    AppThemePreview {
        // The control value 5 sits inside the 0..10 range.
        EditValueMinMaxBottomSheet(
            title = "Некоторый подзаголовок",
            suffix = "м^2",
            controlValue = "5",
            hint = "Подсказка",
            isError = false,
            controlValueMin = "0",
            controlValueMax = "10"
        )
    }
}

@Preview
@Composable
private fun EditText1BottomSheetPreview() {
    AppThemePreview {
        // State is remembered so the preview recomposes when the debounce callback changes it. The
        // callback returns the new flag, so empty search text reports an error.
        var isError = remember { mutableStateOf(false) }
        EditText1BottomSheet(
            text = "Подзаголовок",
            hint = "Некоторый текст",
            isError = isError.value,
            prefixTitle = { Text(modifier = Modifier.background(Color.Red), text = "НЧ:") },
            suffixTitle = { Text(modifier = Modifier.background(Color.Green), text = "поиск") },
            onSearchTextDebounce = {
                isError.value = it.isEmpty()
                isError.value
            })
    }
}

@Preview
@Composable
private fun FlowListSheetPreview() {
    AppThemePreview {
        // Pads 1999 items to 15 digits (7 becomes "000000000000007") to exercise the flow layout
        // with many equal-width entries.
        FlowListSheet(
            title = "Некоторый подзаголовок \n Разрыв строки",
            text = "Подзаголовок",
            suffixTitle = "100",
            hint = "",
            isError = false,
            collection = (1..1999).map { it.toString().padStart(15, '0'); },
            itemText = { Text(it) },
            emptyText = "Список не заполнен!",
            expanded = false,
            onExpandedChange = {},
            onClick = {}
        )
    }
}

@Preview
@Composable
private fun ListSheetPreview() {
    AppThemePreview {
        ListSheet(
            title = "Некоторый подзаголовок",
            hint = "",
            collection = (1..100).toList().map { "Некоторый текст-$it" },
            itemText = { Text(it) },
            emptyText = "Список не заполнен!",
            onClick = {},
            expanded = true,
            onExpandedChange = {}
        )
    }
}

@Preview
@Composable
private fun GridListSheetPreview() {
    AppThemePreview {
        // 256 items with enabled = false show the disabled grid state.
        GridListSheet(
            title = "Некоторый подзаголовок",
            enabled = false,
            hint = "",
            collection = (1..256).toList().map { AppButton(text = it.toString()) },
            emptyText = "Список не заполнен!",
            onClick = {},
            expanded = true,
            onExpandedChange = {}
        )
    }
}
