package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.localActivity
import com.galnodex.datamobilex.theme.localActivityEventBus

/**
 * Bottom sheet with one text field. Every edit is run through onValueChangeCallback and then
 * validated into dataState. Done commits the text unless the state is ERROR.
 */
@Composable
fun EditTextBottomSheet(
    scrollState: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    textState: MutableState<String>,
    dataState: MutableState<BottomSheetData>,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    onValueChangeCallback: ((String) -> String)? = null,
    onCommit: (String) -> Unit,
    validators: List<Validator<String>>? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    isCanScan: Boolean = false,
) {
    val activity = localActivity.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val barcodeEventBus = localActivityEventBus.current
    // Remembered, so the same requester survives recomposition.
    val focusRequester = remember { FocusRequester() }
    // The callback may rewrite the typed text, and validation always checks the stored result. The
    // clear button goes through here too, so clearing revalidates.
    val onValueChange = { text: String ->
        textState.value = (onValueChangeCallback?.invoke(text) ?: text)
        validateEditValue(textState, validators, dataState)
    }

    // Keyed on Unit, so focus and keyboard are set once per entry, not on recomposition. The
    // keyboard is hidden explicitly when not wanted.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        if (isShowKeyboard) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // Validates once on entry, so pre-filled text shows its state before any edit.
    LaunchedEffect(Unit) {
        validateEditValue(textState, validators, dataState)
    }

    if (isCanScan) {
        LaunchedEffect(Unit) {
            // Runs while the sheet is in composition and is cancelled when it leaves. Each scanned
            // barcode replaces the text outright.
            barcodeEventBus.eventFlow.collect { event ->
                if (event is AppEvent.Barcode) {
                    textState.value = event.barcode
                }
            }
        }
    }

    // derivedStateOf recomposes readers only when the error flag flips, not on every dataState
    // change. WARNING is styled the same as ERROR.
    val isErrorState by remember {
        derivedStateOf {
            arrayOf(
                BottomSheetDataState.ERROR,
                BottomSheetDataState.WARNING
            ).contains(dataState.value.state)
        }
    }

    TitleBottomSheetContent(
        state = scrollState,
        title = title,
        bottomContent = bottomContent
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            topContent?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    it()
                }
            }

            AppTextField(
                modifier = Modifier.fillMaxWidth(),
                value = textState.value,
                placeholder = placeholder,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                onValueChange = onValueChange,
                suffix = if (textState.value.isEmpty()
                    && isCanScan
                ) {
                    // The camera icon shows only while the field is empty and scanning is allowed.
                    // It disappears once any text is entered.
                    textFieldIcon(
                        icon = R.drawable.icon_photo,
                        iconTint = MaterialTheme.colors.elementPrimaryVariant,
                        backgroundColor = MaterialTheme.colors.secondary,
                        action = {
                            activity.startCameraScan()
                        }
                    )
                } else null,
                clearPostfixAction = textFieldIconClear(
                    state = textState,
                    action = {
                        onValueChange("")
                    }
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (dataState.value.state != BottomSheetDataState.ERROR) {
                            // WARNING does not block this: only ERROR stops the commit.
                            onCommit(textState.value)
                        }
                    }
                ),
                singleLine = singleLine,
                maxLines = maxLines,
                maxLength = maxLength,
                cursorPosition = TextRange(textState.value.length),
                focusRequester = focusRequester,
                isError = isErrorState
            )

            // Max length.
            maxLength?.let {
                // For example, 5 characters with maxLength 20 shows "5 / 20".
                HintSmallText(
                    text = "${textState.value.length} / $maxLength",
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .align(Alignment.End),
                )
            }

            // Validation message.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                // Shown for every state except SUCCESS, including WARNING.
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    state = dataState
                )
            }

            content?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    it()
                }
            }
        }
    }
}
