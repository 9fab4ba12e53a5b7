package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.ext.isImeVisible
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.ui.base.view.appcalendar.getDefaultCalendarStyle
import java.util.Date
import kotlin.ranges.ClosedRange

@Composable
fun EditTextWithCalendarBottomSheetContent(
    state: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    dataState: MutableState<BottomSheetData>,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    onValueChangeCallback: ((String) -> String?)? = null,
    onCommit: (String) -> Unit,
    textState: MutableState<String?>,
    mask: String,
    dateRange: ClosedRange<Date>,
    validators: List<Validator<String?>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val isKeyboardOpen = WindowInsets.isImeVisible
    val calendarExpanded = remember { mutableStateOf(false) }
    val calendarStyle = getDefaultCalendarStyle()
    val focusManager = LocalFocusManager.current

    // Runs once on first composition. Focus is always requested; isShowKeyboard only decides
    // whether the soft keyboard is shown or hidden.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        if (isShowKeyboard) {
            keyboard?.show()
        } else {
            keyboard?.hide()
        }
    }

    // Validates the preset text once, so an invalid initial value shows its error and blocks Done
    // before any edit.
    LaunchedEffect(Unit) {
        validateEditValue(textState, validators, dataState)
    }

    // Закрываем календарь при открытии клавиатуры
    LaunchedEffect(isKeyboardOpen) {
        // Only closes the calendar. Hiding the keyboard never reopens it.
        if (isKeyboardOpen) {
            calendarExpanded.value = false
        }
    }

    // The callback may rewrite the input, and a null result keeps the typed text. Every change is
    // validated and the result is written to dataState.
    val onValueChange = { newValue: String ->
        var actualVal = newValue
        // Выполняем callback, если определен
        onValueChangeCallback?.let { callback ->
            actualVal = callback(newValue) ?: newValue
        }
        // Валидируем текст
        textState.value = actualVal
        validateEditValue(textState, validators, dataState)
    }

    // Parsed once and remembered, so later typing does not move the calendar's selected date. Only
    // picking a date updates it. It falls back to today when the text is null or does not parse
    // with mask.
    val initialDate =
        remember { mutableStateOf(textState.value?.toDateOrNull(mask) ?: Date()) }
    // Keeps the field text and the calendar selection in step after a date is picked.
    val onDateChange: ((Date) -> Unit) = { newDate ->
        val maskStr = mask.ifEmpty { "dd.MM.yy" }
        val dateStr = newDate.toMaskString(maskStr)
        textState.value = dateStr
        initialDate.value = newDate
    }

    // WARNING is drawn as an error too. Done commits only on SUCCESS, so a warning also blocks
    // commit.
    val hasError =
        dataState.value.state == BottomSheetDataState.ERROR || dataState.value.state == BottomSheetDataState.WARNING

    TitleBottomSheetContent(
        state = state, title = title, subContent = bottomContent
    ) {
        Column {
            AppTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Focusing the field closes the calendar, so the calendar and text
                            // entry are not open together. The trail icon clears focus before
                            // toggling for the same reason.
                            calendarExpanded.value = false
                        }
                    },
                value = textState.value ?: "",
                onValueChange = onValueChange,
                isError = hasError,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                hint = placeholder,
                trailIcon = if (calendarExpanded.value) R.drawable.icon_edit_pencil_indicator
                else R.drawable.icon_calendar,
                onTrailIconClick = {
                    focusManager.clearFocus()
                    calendarExpanded.value = !calendarExpanded.value
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        val isValid = dataState.value.state == BottomSheetDataState.SUCCESS
                        if (!isValid) return@KeyboardActions
                        onCommit(textState.value ?: "")
                    },
                ),
                singleLine = singleLine,
                maxLines = maxLines,
            )
            // Отображаем ошибку
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                // Shown for every state other than SUCCESS, warnings included.
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp), state = dataState,
                )
            }
            if (calendarExpanded.value) {
                Calendar(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth(),
                    range = dateRange,
                    value = initialDate.value,
                    style = calendarStyle,
                    onDateChange = onDateChange,
                    state = state,
                )
            }
            if (content !== null) {
                Box(modifier = Modifier.fillMaxWidth().padding(top = 2.dp)) {
                    content()
                }
            }
        }
    }
}
