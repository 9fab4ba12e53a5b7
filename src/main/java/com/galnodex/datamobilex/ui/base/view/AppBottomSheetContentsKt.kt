/*
 * Compose building blocks for bottom sheets: a tappable list sheet, a numeric edit sheet with
 * minus and plus buttons, a back button and a search area that switches between a button and a
 * field. Both sheets place their body inside TitleBottomSheetContent and show ErrorContent
 * whenever dataState is not SUCCESS. The edit sheet keeps three states in step: a BigDecimal base
 * used for stepping, the text field value, and the caller's Float state. Every change passes the
 * new value to validateEditValue, and dataState then decides both the error display and whether
 * Done commits.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.theme.reliefSecondary
import java.math.BigDecimal
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.defaultButtonElevation
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import kotlinx.coroutines.CoroutineScope

// A generic bottom sheet body that lays out a scrollable list of values,
// an optional error message, and optional extra content.
@Composable
fun <T> ListBottomSheetContent(
    state: LazyListState = rememberLazyListState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int>?,
    title: String,
    values: List<T>,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, T) -> Unit)? = null,
    textItem: (index: Int, item: T) -> String,
    content: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null
) = TitleBottomSheetContent(
    scrollState = state,
    title = title,
    bottomContent = bottomContent,
) {
    // The list, the error message and the extra content stack top to bottom, so the error and
    // extra content appear only after the list items.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The same LazyListState is passed to TitleBottomSheetContent as scrollState, so the title
        // container and this list share one scroll position.
        LazyColumn(state = state) {
            // Each row's label comes from textItem with the row's index, so the caller decides the
            // text, including any numbering.
            itemsIndexed(values) { index, item ->
                BasicText(
                    text = textItem(index, item),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // When selectedItemPositionState is null, the tap only reaches
                            // onSelect and no position is stored; when both are null, a tap does
                            // nothing.
                            selectedItemPositionState?.value = index
                            onSelect?.invoke(index, item)
                        }
                )
            }
        }
        // Any state other than SUCCESS, such as ERROR or WARNING, shows the message below the
        // list.
        if (dataState.value.state != BottomSheetDataState.SUCCESS) {
            ErrorContent(modifier = Modifier.padding(top = 8.dp), dataState = dataState)
        }
        // Extra content is wrapped only when given, so a null content adds no empty padded box.
        if (content != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }
}

// Edit-value bottom sheet: a number field with minus and plus buttons,
// an optional error message and extra content.
@ExperimentalComposeUiApi
@Composable
fun EditValueBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<Float>,
    dataState: MutableState<BottomSheetData>,
    step: Float = 0.5F,
    default: Float = 0f,
    minValue: Float = -Float.MAX_VALUE,
    maxValue: Float = Float.MAX_VALUE,
    onCommit: (value: Float) -> Unit,
    validators: List<Validator<Float>>? = null,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(
        typeCorrector = TypeCorrector.FLOAT_ALL_VALUES
    ),
    bottomContent: (@Composable (() -> Unit))? = null,
    content: (@Composable (() -> Unit))? = null,
) {
    // Remembered so that the same requester attached to NumberTextField is the one focused by the
    // effect below.
    val focusRequester = remember { FocusRequester() }
    // May be null when no software keyboard controller is available, hence the safe calls when
    // showing or hiding it.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The stepping base is read from state only once; later outside changes to state do not reset
    // it.
    val bigDecimalState = remember { mutableStateOf(state.value?.toBigDecimal() ?: default.toBigDecimal()) }
    // The field text starts from the formatted base, so the sheet opens with the current value
    // already shown.
    val fieldState = remember { mutableStateOf(TextFieldValue(bigDecimalState.value.formatUi())) }

    // Keyed on Unit, this runs once when the sheet first appears, so the starting value is
    // validated before any edit.
    LaunchedEffect(Unit) {
            validateEditValue(state, validators, dataState)
    }

    // Runs once after the first composition, when the focusRequester modifier is already attached
    // to the field.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        // With isShowKeyboard false the field still gets focus, but the keyboard is hidden.
        if (isShowKeyboard) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    TitleBottomSheetContent(title = title, bottomContent = bottomContent) {
        Column {
            Row(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Example: at 0.3 with a step of 0.5 the result is 0 unless the corrector is
                // FLOAT_ALL_VALUES, in which case it is -0.2. It never goes below minValue.
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_minus,
                    background = MaterialTheme.colors.secondaryVariant,
                    onClick = {
                        val decreased = (bigDecimalState.value - step.toBigDecimal()).coerceAtLeast(minValue.toBigDecimal())
                        // Without the all-values corrector the value does not go below zero
                        val newValue = if (keyboardCorrector.typeCorrector != TypeCorrector.FLOAT_ALL_VALUES &&
                            decreased < BigDecimal.ZERO
                        ) BigDecimal.ZERO else decreased
                        bigDecimalState.value = newValue
                        fieldState.value = TextFieldValue(newValue.formatUi())
                        state.value = newValue.toFloat()
                        validateEditValue(state, validators, dataState)
                    }
                )
                // Clearing empties the field and resets the value in a single action.
                val fieldIconClear = textFieldIconClear(
                    fieldState,
                    TextFieldValue(""),
                    {
                        // The base becomes zero while state becomes default. For example, with
                        // default 5 the field is empty, state is 5, and the next plus gives 0.5.
                        bigDecimalState.value = BigDecimal.ZERO
                        fieldState.value = TextFieldValue("")
                        state.value = default
                        validateEditValue(state, validators, dataState)
                    }
                )

                // Text that does not parse sets the value to null and the step base to zero, and
                // the text is shown as typed. A parsed number is kept within minValue..maxValue.
                NumberTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .padding(horizontal = 16.dp)
                        .weight(1f),
                    textFieldState = fieldState,
                    clearButton = fieldIconClear,
                    onValueChange = { value ->
                        val number = value.text.toBigDecimalOrNull()
                        bigDecimalState.value = number ?: BigDecimal.ZERO
                        state.value = number?.toFloat()?.coerceIn(minValue, maxValue) ?: default
                        validateEditValue(state, validators, dataState)
                    },
                    isError = dataState.value.state == BottomSheetDataState.ERROR || dataState.value.state == BottomSheetDataState.WARNING,
                    keyboardActions = KeyboardActions(onDone = {
                        if (dataState.value.state != BottomSheetDataState.ERROR) {
                            // Done commits only when the state is not ERROR, so a WARNING still
                            // commits even though the field is drawn as an error.
                            state.value?.let { onCommit(it) }
                        }
                    }),
                    isShowKeyboardOnQuantity = isShowKeyboard,
                    keyboardCorrector = keyboardCorrector
                )
                // Plus adds the step, kept within minValue..maxValue.
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_plus,
                    background = MaterialTheme.colors.reliefSecondary,
                    onClick = {
                        val newValue = (bigDecimalState.value + step.toBigDecimal())
                            .coerceIn(minValue.toBigDecimal(), maxValue.toBigDecimal())
                        bigDecimalState.value = newValue
                        fieldState.value = TextFieldValue(newValue.formatUi())
                        state.value = newValue.toFloat()
                        validateEditValue(state, validators, dataState)
                    }
                )
            }
            // This is the same rule as in the list sheet: the message appears below the input row
            // for every state other than SUCCESS.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            // The block is built only when content is given, so no empty padded Box appears.
            content?.let {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp), contentAlignment = Alignment.TopStart
                ) {
                    it.invoke()
                }
            }
        }
    }
}

/**
 * A 40dp icon button that holds a 26dp circular badge with a back arrow.
 */
@Composable
fun BottomSheetBackButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    val iconSize = 26.dp

    IconButton(
        modifier = modifier.size(40.dp),
        onClick = onClick
    ) {
        // The shadow is applied before the clip and with clip false, so it is drawn outside the
        // circle instead of being cut off by it.
        Box(
            modifier = Modifier
                .shadow(
                    elevation = AppSize.defaultButtonElevation,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = MaterialTheme.colors.shadowAmbientColor,
                    spotColor = MaterialTheme.colors.shadowSpotColor
                )
                .clip(CircleShape)
                .size(iconSize)
                .background(MaterialTheme.colors.backgroundSecondary),
            contentAlignment = Alignment.Center
        ) {
            // The arrow uses a fixed tint color, not a theme color, so it does not change with the
            // theme. Its contentDescription is null.
            Icon(
                painterResource(R.drawable.ic_arrow_back),
                contentDescription = null,
                tint = Color(0xFFFF9124),
                modifier = Modifier.padding(4.dp),
            )
        }
    }
}

/**
 * Shows a search button while isExpanded is false; tapping it sets isExpanded to true, and the
 * search field then fades in.
 */
@Composable
internal fun SearchBottomSheetContent(
    isExpanded: MutableState<Boolean>,
    searchValueState: MutableState<String?>?,
) {
    // Remembered outside AnimatedContent, so the requester stays the same across transitions
    // between the two states.
    val requester = remember { FocusRequester() }
    // The fade in and fade out run together, so the button and the field cross-fade in one
    // centered slot.
    AnimatedContent(
        targetState = isExpanded.value,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        contentAlignment = Alignment.Center
    ) { valState ->
        when {
            // The effect is keyed on Unit and a lambda remembered per requester. Because that key
            // is stable across recompositions, focus is requested when the field first appears,
            // not on every recomposition.
            valState -> {
                // Focus the search field as soon as it is shown
                LaunchedEffect(Unit, remember<suspend CoroutineScope.() -> Unit>(requester) { { requester.requestFocus() } })

                // The focusRequester modifier is attached here, and this is the requester the
                // effect above focuses.
                BottomSheetSearchContent(
                    Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .focusRequester(requester),
                    searchValueState
                )
            }

            else -> BottomSheetSearchButton(remember(isExpanded) { { isExpanded.value = true } })
        }
    }
}
