
/*
 * Two composables build bottom sheets where the user enters a date as masked text and commits it
 * through a positive action. EditTextWithCalendarBottomSheet keeps no text state of its own. It
 * routes the caller's positive action to soft-enter handling and to the action button, then leaves
 * rendering to EditTextWithCalendarBottomSheetContent. DatePickerBottomSheet owns its text,
 * calendar-visibility and calendar-date state. Typing and calendar picks both go through
 * validateText, which rewrites dataState. dataState then decides the field's error highlight and
 * whether ErrorContent is shown.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.data.validator.Validator
import java.util.Date
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.ext.clearFocusOnKeyboardDismiss
import com.galnodex.datamobilex.ui.base.view.appcalendar.getDefaultCalendarStyle

/**
 * The caller owns valueState and dataState, so the committed value is whatever the caller's
 * valueState holds when an action fires.
 */
@Composable
fun EditTextWithCalendarBottomSheet(
    state: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    dataState: MutableState<BottomSheetData>,
    isCommitOnSoftEnterPress: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    onValueChangeCallback: ((String) -> String)? = null,
    valueState: MutableState<String>,
    mask: String,
    question: String?,
    dateRange: ClosedRange<Date>,
    validators: List<Validator<String>>? = null,
    positive: Pair<String, (String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // Keyed on positive, so a new positive pair rebuilds the lambda. With a null positive, calling
    // onAction does nothing.
    val onAction: (String) -> Unit = remember(positive) { { value: String -> positive?.second?.invoke(value) } }

    if (isCommitOnSoftEnterPress) {
        // The lambda reads valueState.value when it runs, not when it is built, so the latest text
        // is committed. It is only passed in when isCommitOnSoftEnterPress is true.
        listenKeyNavigation(state = dataState, positiveAction = remember(positive, valueState) {
            {
                positive?.second?.invoke(valueState.value)
            }
        })
    }

    // The button lambda also reads valueState.value at click time, so the button and the
    // soft-enter path commit the same text.
    val actionsContent: @Composable () -> Unit = {
        BottomContentSheet(question = question, positive = positive?.let {
            it.first to remember(onAction, valueState) { { onAction(valueState.value) } }
        }, negative = negative)
    }

    // Отображение
    EditTextWithCalendarBottomSheetContent(
        state = state,
        title = title,
        placeholder = placeholder,
        isShowKeyboard = isShowKeyboard,
        dataState = dataState,
        keyboardType = keyboardType,
        singleLine = singleLine,
        maxLines = maxLines,
        onValueChangeCallback = onValueChangeCallback,
        onCommit = onAction,
        textState = valueState,
        mask = mask,
        dateRange = dateRange,
        validators = validators,
        bottomContent = actionsContent,
        content = content
    )
}

/**
 * dataState starts as SUCCESS by default, so no error shows for an invalid currentValue until the
 * text is edited or a date is picked.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DatePickerBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS,
            )
        )
    },
    isShowKeyboard: Boolean,
    scrollState: ScrollableState = rememberScrollState(),
    title: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    question: String?,
    currentValue: String,
    mask: String,
    dateRange: ClosedRange<Date>,
    validators: List<Validator<String>>?,
    positive: Pair<String, (String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>?,
    content: (@Composable () -> Unit)? = null,
) {
    // remember has no keys, so currentValue is read only on first composition and later changes to
    // it are ignored.
    val textFieldValueState = remember {
        mutableStateOf(
            TextFieldValue(
                text = currentValue,
                selection = TextRange(currentValue.length) // This should place the cursor at the end
            )
        )
    }
    // The calendar is hidden at first. It is toggled by the trailing icon and closed whenever the
    // text field gains focus.
    val isCalendarShown = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val calendarStyle = getDefaultCalendarStyle()
    // Example: a mask of "dd.mm.yy" becomes "dd.MM.yy" for parsing and formatting. The placeholder
    // still uses the lowercased original mask.
    val appDateMask =
        mask.replace(oldChar = 'm', newChar = 'M') // Date format patterns use 'M' for month
    // Seeded once from the initial text, or from the current date if that text does not parse.
    // Typing never updates it, so the calendar keeps showing the first date or the last pick.
    val calendarDate = remember {
        mutableStateOf(
            textFieldValueState.value.text.toDateOrNull(mask = appDateMask) ?: Date()
        )
    }
    // Typed and picked text alike: SUCCESS only for a date under the mask that passes every validator.
    val validateText = { text: String ->
        val isDate = text.toDateOrNull(mask = appDateMask) != null
        val isValid = validators.orEmpty().all { it.validate(text).state.isSuccess }
        dataState.value = BottomSheetData(
            state = if (isDate && isValid) BottomSheetDataState.SUCCESS else BottomSheetDataState.ERROR
        )
    }
    // A calendar pick writes the date back as masked text and moves the calendar selection. With
    // an empty mask it falls back to "dd.MM.yy". This path also recomputes dataState.
    val onMaskedValueChange = remember(textFieldValueState, appDateMask, calendarDate, dataState, validators) {
        { newDate: Date ->
            textFieldValueState.value = textFieldValueState.value.copy(
                text =
                newDate.toMaskString(appDateMask.ifEmpty { "dd.MM.yy" }).orEmpty()
            )
            // Only a calendar pick moves the calendar's selected date.
            calendarDate.value = newDate
            // This validates the text written just above, so a pick outside what the validators
            // accept still shows an error.
            validateText(textFieldValueState.value.text)
        }
    }

    // Runs once per entry into composition. Requesting focus makes the field focused, which also
    // keeps the calendar closed at start.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        if (isShowKeyboard) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // A WARNING highlights the field the same way as an ERROR.
    val isErrorOrWarning = dataState.value.state == BottomSheetDataState.ERROR
            || dataState.value.state == BottomSheetDataState.WARNING

    TitleBottomSheetContent(
        scrollState = scrollState,
        title = title,
        bottomContent = {
            BottomContentSheet(
                question = question,
                positive = positive?.let { (buttonText, onPositive) ->
                    buttonText to remember(onPositive, textFieldValueState) {
                        { onPositive(textFieldValueState.value.text) }
                    }
                },
                negative = negative,
            )
        },
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Each edit replaces the whole TextFieldValue, cursor included, and then
                // revalidates it against the mask and validators.
                AppTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester = focusRequester)
                        .clearFocusOnKeyboardDismiss()
                        .onFocusChanged {
                            // Closing the calendar on focus stops the keyboard and the calendar
                            // from being open together.
                            if (it.isFocused) {
                                isCalendarShown.value = false
                            }
                        },
                    value = textFieldValueState.value,
                    onValueChange = { newValue: TextFieldValue ->
                        textFieldValueState.value = newValue
                        validateText(newValue.text)
                    },
                    isError = isErrorOrWarning,
                    textStyle = MaterialTheme.typography.h4,
                    placeholder = mask.lowercase(),
                    trailingContent = textFieldSideContent {
                        // Hiding the keyboard before toggling leaves room for the calendar. A
                        // second tap closes it again.
                        IconButton(
                            onClick = {
                                keyboardController?.hide()
                                isCalendarShown.value = !isCalendarShown.value
                            }
                        ) {
                            Icon(imageVector = Icons.Default.DateRange, contentDescription = null)
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            positive?.second?.invoke(textFieldValueState.value.text)
                        }
                    ),
                    singleLine = true,
                    maxLines = 1,
                )
                // Any state other than SUCCESS, WARNING included, shows ErrorContent under the
                // field. onDone above passes the text to positive without checking this state.
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(
                        modifier = Modifier.padding(top = 8.dp),
                        dataState = dataState
                    )
                }

                // Picks made here go through onMaskedValueChange, so the text, the calendar date
                // and dataState all change together.
                if (isCalendarShown.value) {
                    Calendar(
                        modifier = Modifier.fillMaxWidth(),
                        dateRange = dateRange,
                        onCurrentDateClicked = { newDate: Date -> onMaskedValueChange(newDate) },
                        calendarStyle = calendarStyle,
                        date = calendarDate.value,
                        scrollState = scrollState,
                    )
                }

                // Place the 'content' composable below the Calendar
                if (content != null) {
                    // The spacer separates the caller's content from the field or the calendar
                    // above it.
                    Spacer(modifier = Modifier.height(8.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // content is drawn last, inside the scrolling sheet body, at the top-start
                        // of a full-width box.
                        content()
                    }
                }
            }
        }
    )
}
