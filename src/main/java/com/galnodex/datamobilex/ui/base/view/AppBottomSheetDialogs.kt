/*
 * Builds the app's Compose bottom-sheet dialogs: confirmations, editors for text, boolean, number,
 * range and slider values, and list, grid and chip pickers. Each public sheet wraps a content
 * composable and builds a positive-action lambda that reads the current value or selection from a
 * MutableState when it runs, not when the sheet is composed. Buttons go through BottomContentSheet
 * into CommitButtonsContent, which picks the button layout. A shared MutableState<BottomSheetData>
 * supplies the SUCCESS state and the enabled flags. Several sheets also call listenKeyNavigation,
 * which registers a hardware key-up listener for as long as they stay composed; listenKeyEvent
 * maps each key to the same actions the buttons run.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.DisposableEffect
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalSettingsManager
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import androidx.compose.foundation.layout.fillMaxHeight
import com.galnodex.datamobilex.theme.AppTheme
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.appcalendar.AppCalendar
import com.galnodex.datamobilex.ui.base.view.appcalendar.CalendarConfig
import com.galnodex.datamobilex.ui.base.view.appcalendar.CalendarStyle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.ranges.ClosedRange

// Multi-select flow list bottom sheet. The positive action receives the selected indexes,
// the selected items and the full list of values.
@Composable
fun <T> MultiFlowListBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // The default state is remembered per call site and starts in SUCCESS. A caller that needs
        // to read or change the button flags must pass its own state, because this default is
        // reachable only inside the sheet.
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS,
            )
        )
    },
    scrollState: ScrollState = rememberScrollState(),
    selectedValueState: SnapshotStateList<Int>,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    textItem: (index: Int, item: T) -> String,
    onSelect: ((index: Int, item: T) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    positive: Pair<String, (indexes: List<Int>, subValues: List<T>, totalValues: List<T>) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    topContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // Forwards to the positive callback and adds the full values list as the third argument. It
    // does nothing when positive is null.
    fun commit(indexes: List<Int>, subValues: List<T>) {
        positive?.let { it.second(indexes, subValues, values) }
    }

    // The content and the button sheet share selectedValueState. The button reads dataState.value
    // when it is composed, so a change to isPositiveEnabled or isNegativeEnabled recomposes it
    // with the new flag.
    FlowMultiListBottomSheetContent(
        state = scrollState,
        dataState = dataState,
        selectedItemPositionState = selectedValueState,
        isHasSearch = isHasSearch,
        title = title,
        values = values,
        validators = validators,
        onSelect = onSelect,
        textItem = textItem,
        topContent = topContent,
        content = content,
        bottomContent = {
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    // On click, each selected index is mapped through values[index], so every
                    // index in the selection must lie inside values or the get throws. The indexes
                    // argument is the live SnapshotStateList itself; this code makes no copy.
                    // Example: values [a, b, c] and selection [2, 0] give indexes [2, 0] and
                    // subValues [c, a], in selection order.
                    it.first to { commit(selectedValueState, selectedValueState.map { index -> values[index] }) }
                },
                isPositiveEnabled = dataState.value.isPositiveEnabled,
                negative = negative,
                isNegativeEnabled = dataState.value.isNegativeEnabled,
            )
        },
    )
}

/**
 * Диалог подтверждения с сообщением типа text
 * @param state состояние диалога лист BottomSheetData
 * @param positive положительное действие Text к кнопке
 * @param neutral нейтральное действие Text к кнопке
 * @param negative отрицательное действие Text к кнопке
 * @param positiveButtonStyle стиль кнопки положительного действия ButtonStyle
 * @param neutralButtonStyle стиль кнопки нейтрального действия ButtonStyle
 * @param negativeButtonStyle стиль кнопки отрицательного действия ButtonStyle
 * @param isNeedListenKeysForButtonActions нужно ли слушать события нажатия кнопок
 * @param title заголовок диалога
 * @param question вопрос
 * @param text текст сообщения
 * @param positiveButtonIcon иконка кнопки положительного действия
 * @param neutralButtonIcon иконка кнопки нейтрального действия
 * @param negativeButtonIcon иконка кнопки отрицательного действия
 */
@Composable
fun CommitBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS, so every button starts
        // enabled or disabled according to BottomSheetData's defaults.
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    },
    title: String,
    question: String? = null,
    positive: Pair<String, () -> Unit>? = null,
    neutral: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    text: String,
    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    neutralButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
    isNeedListenKeysForButtonActions: Boolean = false,
) {
    // This call resolves to the private overload because it passes a trailing content lambda and
    // no text. icon is not passed and orientation keeps its horizontal default.
    CommitBottomSheet(
        state = state,
        title = title,
        question = question,
        positive = positive,
        neutral = neutral,
        negative = negative,
        positiveButtonStyle = positiveButtonStyle,
        neutralButtonStyle = neutralButtonStyle,
        negativeButtonStyle = negativeButtonStyle,
        positiveButtonIcon = positiveButtonIcon,
        neutralButtonIcon = neutralButtonIcon,
        negativeButtonIcon = negativeButtonIcon,
        isNeedListenKeysForButtonActions = isNeedListenKeysForButtonActions,
    ) {
        // The message becomes the sheet body through HintText; the buttons and the question are
        // drawn below it by the private overload.
        HintText(text = text)
    }
}

/**
 * Диалог подтверждения с кастомным контентом
 * @param state состояние диалога лист BottomSheetData
 * @param positive положительное действие Text к кнопке
 * @param negative отрицательное действие Text к кнопке
 * @param title заголовок диалога
 * @param question вопрос
 * @param icon иконка диалога
 * @param positiveButtonStyle стиль кнопки положительного действия ButtonStyle
 * @param negativeButtonStyle стиль кнопки отрицательного действия ButtonStyle
 * @param orientationButtonBlock ориентация кнопок
 * @param positiveButtonIcon иконка кнопки положительного действия
 * @param negativeButtonIcon иконка кнопки отрицательного действия
 * @param content контент диалога
 */
@Composable
fun CommitBottomSheetWithContent(
    state: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    },
    title: String,
    question: String? = null,
    icon: (@Composable () -> Unit)? = null,
    positive: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    positiveButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // neutral and isNeedListenKeysForButtonActions are not forwarded. The key listener is still
    // registered, but only the enter and escape keys act; the neutral and negative action keys are
    // ignored for this sheet.
    CommitBottomSheet(
        state = state,
        title = title,
        question = question,
        icon = icon,
        positive = positive,
        negative = negative,
        positiveButtonStyle = positiveButtonStyle,
        negativeButtonStyle = negativeButtonStyle,
        orientationButtonBlock = orientationButtonBlock,
        positiveButtonIcon = positiveButtonIcon,
        negativeButtonIcon = negativeButtonIcon,
        content = content
    )
}

/**
 * Confirmation sheet whose body holds a message and an expandable detail text. Its parameter
 * dataState is handed to the private overload as state, and every button, style, icon and key flag
 * is forwarded unchanged.
 */
@Composable
fun CommitBottomSheetWithDetail(
    dataState: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    title: String,
    question: String? = null,
    detail: String,
    positive: Pair<String, (() -> Unit)>? = null,
    neutral: Pair<String, (() -> Unit)>? = null,
    negative: Pair<String, (() -> Unit)>? = null,
    text: String,
    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    neutralButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
    isNeedListenKeysForButtonActions: Boolean = false
) {
    // Resolves to the private overload through the trailing content lambda; icon and orientation
    // keep their defaults.
    CommitBottomSheet(
        state = dataState,
        title = title,
        question = question,
        positive = positive,
        neutral = neutral,
        negative = negative,
        positiveButtonStyle = positiveButtonStyle,
        neutralButtonStyle = neutralButtonStyle,
        negativeButtonStyle = negativeButtonStyle,
        positiveButtonIcon = positiveButtonIcon,
        neutralButtonIcon = neutralButtonIcon,
        negativeButtonIcon = negativeButtonIcon,
        isNeedListenKeysForButtonActions = isNeedListenKeysForButtonActions
    ) {
        // 8dp between the message and the detail, plus 8dp at the bottom to keep the detail apart
        // from the question and buttons below.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.padding(bottom = 8.dp)
        ) {
            // Text
            HintText(text = text)

            // Detail
            CaptionExpandText(text = detail)
        }
    }
}

// Commit bottom sheet whose body is a text with chips; the rest is forwarded to CommitBottomSheet.
@Composable
fun CommitBottomSheetWithChips(
	dataState: MutableState<BottomSheetData> = remember {
		// Default state, remembered per call site and starting in SUCCESS.
		mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
	},
	title: String,
	question: String? = null,
	positive: Pair<String, () -> Unit>? = null,
	negative: Pair<String, () -> Unit>? = null,
	text: String,
	textValues: List<String>,
	positiveButtonStyle: ButtonStyle? = null,
	negativeButtonStyle: ButtonStyle? = null,
	orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
	positiveButtonIcon: (@Composable () -> Unit)? = null,
	negativeButtonIcon: (@Composable () -> Unit)? = null,
) {
	// Only positive and negative are forwarded, together with orientation. Without neutral or the
	// key flag, only the enter and escape keys act on this sheet.
	CommitBottomSheet(
		state = dataState,
		title = title,
		question = question,
		positive = positive,
		negative = negative,
		content = {
			TextWithChips(text, textValues)
		},
		positiveButtonStyle = positiveButtonStyle,
		negativeButtonStyle = negativeButtonStyle,
		orientationButtonBlock = orientationButtonBlock,
		positiveButtonIcon = positiveButtonIcon,
		negativeButtonIcon = negativeButtonIcon
	)
}

/**
 * CommitBottomSheet - диалог для выбора или списка
 *
 * @param state - для отслеживания состояния и доступности кнопок
 * @param title - Заголовок
 * @param icon - иконка для заголовка (по умолчанию не задана)
 *
 * - Кнопки
 * @param positive - пара значение: Текст кнопки к действию для положительного исхода, Функция
 * @param neutral - пара значение: Текст кнопки к действию для нейтрального исхода, Функция
 * @param negative - пара значение: Текст кнопки к действию для негативного исхода, Функция
 * @param question - текст вопроса
 *
 * @param positiveButtonStyle - тема кнопки к действию для положительного исхода
 * @param neutralButtonStyle - тема кнопки к действию для нейтрального исхода
 * @param negativeButtonStyle - тема кнопки к действию для негативного исхода
 *
 * @param positiveButtonIcon - иконка кнопки к действию для положительного исхода
 * @param neutralButtonIcon - иконка кнопки к действию для нейтрального исхода
 * @param negativeButtonIcon - иконка кнопки к действию для негативного исхода
 *
 *
 * @param orientationButtonBlock - выбирается ориентация для блока с кнопками, дефолтное позицонирование - горизонтальный
 * @param isNeedListenKeysForButtonActions - (по умолчанию = false) Выполняется подписка на быстрий кей для кнопок, если надо
 * @param content - основной контент диалога
 */
@Composable
private fun CommitBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    title: String,
    question: String? = null,
    icon: (@Composable () -> Unit)? = null,

    positive: Pair<String, () -> Unit>? = null,
    neutral: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,

    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,

    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,

    positiveButtonIcon: (@Composable () -> Unit)? = null,
    neutralButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,

    isNeedListenKeysForButtonActions: Boolean = false,

    content: @Composable () -> Unit
) {

    // The listener is always registered, even when isNeedListenKeysForButtonActions is false, so
    // the enter and escape keys work on every confirmation sheet. The flag only adds the positive,
    // neutral and negative action keys. The same action lambdas the buttons run are handed in
    // here.
    listenKeyNavigation(
        state = state,
        isNeedListenKeysForButtonActions = isNeedListenKeysForButtonActions,
        positiveAction = positive?.second,
        neutralAction = neutral?.second,
        negativeAction = negative?.second
    )

    // The title, optional icon and body go to TitleBottomSheetContent. The flags are read from
    // state inside bottomContent, so a change to BottomSheetData recomposes the button area.
    TitleBottomSheetContent(
        title = title,
        icon = icon,
        content = content,
        bottomContent = {
            val isPositiveEnabled = state.value.isPositiveEnabled
            val isNeutralEnabled = state.value.isNeutralEnabled
            val isNegativeEnabled = state.value.isNegativeEnabled

            BottomContentSheet(
                negative = negative,
                neutral = neutral,
                positive = positive,
                negativeButtonStyle = negativeButtonStyle,
                neutralButtonStyle = neutralButtonStyle,
                positiveButtonStyle = positiveButtonStyle,
                question = question,
                isPositiveEnabled = isPositiveEnabled,
                isNeutralEnabled = isNeutralEnabled,
                isNegativeEnabled = isNegativeEnabled,
                orientationButtonBlock = orientationButtonBlock,
                positiveButtonIcon = positiveButtonIcon,
                neutralButtonIcon = neutralButtonIcon,
                negativeButtonIcon = negativeButtonIcon
            )
        }
    )
}

/**
 * Shared button area used by most sheets: an optional question, then the commit buttons. Every
 * enabled flag defaults to true, so a caller that omits one leaves that button enabled whatever
 * BottomSheetData holds.
 */
@Composable
fun BottomContentSheet(
    question: String? = null,
    positive: Pair<String, () -> Unit>? = null,
    neutral: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    isPositiveEnabled: Boolean = true,
    isNeutralEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: @Composable (() -> Unit)? = null,
    neutralButtonIcon: @Composable (() -> Unit)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL
) {
    // Stacks the question above the buttons, top-start aligned, with no spacing of its own.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null question draws nothing. An empty string is still composed as a QuestionContent.
        question?.let { QuestionContent(it) }
        // The 8dp top padding separates the buttons from the question; it applies even when no
        // question is shown.
        CommitButtonsContent(
            Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            positive = positive,
            neutral = neutral,
            negative = negative,
            positiveButtonStyle = positiveButtonStyle,
            neutralButtonStyle = neutralButtonStyle,
            negativeButtonStyle = negativeButtonStyle,
            isPositiveEnabled = isPositiveEnabled,
            isNeutralEnabled = isNeutralEnabled,
            isNegativeEnabled = isNegativeEnabled,
            positiveButtonIcon = positiveButtonIcon,
            neutralButtonIcon = neutralButtonIcon,
            negativeButtonIcon = negativeButtonIcon,
            orientationButtonBlock = orientationButtonBlock
        )
    }
}

/**
 * Sheet with any number of actions instead of the positive, neutral and negative trio. It takes no
 * BottomSheetData and registers no key listener, so each button is enabled only through its own
 * isEnabled.
 */
@Composable
fun ActionBottomSheet(
    title: String,
    question: String? = null,
    buttons: List<BottomSheetButton>,
    icon: @Composable (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The positional call BottomContentSheet(question, buttons) selects the list overload, because
    // its second argument is a List<BottomSheetButton>.
    TitleBottomSheetContent(
        icon = icon,
        title = title,
        bottomContent = {
           BottomContentSheet(question, buttons)
        },
        content = content
    )
}

// Lays out an optional question above a vertical list of buttons.
@Composable
fun BottomContentSheet(question: String?, buttons: List<BottomSheetButton>) {
    // Top-start column: question first, buttons below.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The question text is skipped when it is null.
        if (question != null) QuestionContent(question)
        // The buttons are full width with an 8dp top gap, and each keeps its own style, icon and
        // enabled flag.
        VerticalButtonListBlock(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp), buttons)
    }
}

/**
 * Text-entry bottom sheet: wires the value state, the commit callback and the
 * key-navigation listener into the edit-text content and its button sheet.
 */
@Composable
fun EditTextBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    },
    isShowKeyboard: Boolean,
    isCommitOnSoftEnterPress: Boolean = true,
    valueState: MutableState<String>,
    title: String,
    placeholder: String? = null,
    question: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    positive: Pair<String, (String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    validators: List<Validator<String>>? = null,
    onValueChanged: ((String) -> String)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
    isCanScan: Boolean = false,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
    topContent: (@Composable () -> Unit)? = null
) {
    // Keyed on positive, so it is rebuilt whenever a new pair is passed. The lambda's single
    // parameter receives the text being committed, and when positive is null the call does
    // nothing.
    val commit: (String) -> Unit = remember(positive) {
        { timer -> positive?.second?.invoke(timer) }
    }

    // When this is false, listenKeyNavigation is not composed at all, so this sheet then handles
    // neither the enter keys nor the escape keys. Flipping the flag at runtime adds or removes the
    // listener registration.
    if (isCommitOnSoftEnterPress) {
        // Reads valueState.value when the key arrives, so the committed text is the latest one,
        // not the text at composition time. The lambda is keyed on valueState, so a new state
        // object rebuilds it.
        val onEnter: () -> Unit = remember(positive, valueState) {
            {
                // Calls positive directly. The enter-key path is gated only by isPositiveEnabled,
                // which listenKeyEvent checks.
                positive?.second?.invoke(valueState.value)
            }
        }
        // The button-action keys are left off, so only the enter keys and the escape keys act.
        listenKeyNavigation(state = dataState, positiveAction = onEnter)
    }

    // The inner overload is the one taking textState. It receives commit as onCommit and
    // onValueChanged as onValueChangeCallback; what it does with them is decided there.
    EditTextBottomSheet(
        title = title,
        placeholder = placeholder,
        isShowKeyboard = isShowKeyboard,
        textState = valueState,
        dataState = dataState,
        keyboardType = keyboardType,
        singleLine = singleLine,
        maxLines = maxLines,
        maxLength = maxLength,
        validators = validators,
        onCommit = commit,
        onValueChangeCallback = onValueChanged,
        isCanScan = isCanScan,
        topContent = topContent,
        bottomContent = {
            BottomContentSheet(
                isPositiveEnabled = dataState.value.isPositiveEnabled,
                question = question,
                positive = positive?.let { p ->
                    p.first to remember(commit, valueState) { { commit(valueState.value) } }
                },
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                orientationButtonBlock = orientationButtonBlock,
                negativeButtonIcon = negativeButtonIcon
            )
        }
    )
}

/**
 * Boolean editor sheet. Unlike the other editors it calls no listenKeyNavigation, so no hardware
 * key is handled here.
 */
@Composable
fun EditBooleanBottomSheet(
    dataState: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    valueState: MutableState<Boolean>,
    title: String,
    question: String? = null,
    positive: Pair<String, (Boolean) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    negativeButtonStyle: ButtonStyle? = null,
    onValueChanged: ((Boolean) -> Boolean)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
) {
    // Kept as one lambda per positive pair so the remembered click handler below can depend on it.
    // It does nothing when positive is null.
    val posCommitStable = remember(positive) {
        { v: Boolean -> positive?.second?.invoke(v) }
    }
    // The inner overload takes onValueChanged as onValueChangeCallback. The button area reads
    // isPositiveEnabled from dataState but passes no negative flag, so negative stays enabled.
    EditBooleanBottomSheet(
        title = title,
        valueState = valueState,
        dataState = dataState,
        onValueChangeCallback = onValueChanged,
        bottomContent = {
            val positiveButtonEnabled = dataState.value.isPositiveEnabled
            // The positive button commits the current value of the edited state
            val positiveActionOrNull = positive?.let { posPair ->
                posPair.first to remember<() -> Unit>(posCommitStable, valueState) {
                    { posCommitStable(valueState.value) }
                }
            }
            BottomContentSheet(
                question = question,
                positive = positiveActionOrNull,
                negative = negative,
                negativeButtonStyle = negativeButtonStyle,
                isPositiveEnabled = positiveButtonEnabled,
                negativeButtonIcon = negativeButtonIcon
            )
        },
    )
}

//---------------------------------------------------------------------------
// DIALOGS
//---------------------------------------------------------------------------

/**
 * Диалог с кейбордом для редактирования числового значения
 *
 * @param isShowKeyboard
 * @param valueState - {@link MutableState<Float>}
 * @param isCommitOnSoftEnterPress - Отправлять значение на программный enter, происходит с некоторыми устройствами с программной клавиатурой
 * @param title
 * @param step
 * @param default
 * @param minValue
 * @param maxValue
 * @param question
 * @param positive
 * @param validators - {@link List<Validator<Float>>?}
 * @param keyboardCorrector
 */
@Composable
fun EditValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(BottomSheetDataState.SUCCESS)
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Float>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String, step: Float = 1f,
    default: Float = 0f,
    minValue: Float = 0f,
    maxValue: Float = Float.MAX_VALUE,
    question: String? = null,
    positive: Pair<String, (Float) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Float>>? = null,
    keyboardCorrector: KeyboardCorrector,
) {
    // Despite its name, this lambda serves as the inner sheet's onCommit and as the button action.
    // The enter key uses the separate onEnter below, which reads the state itself.
    val onEnterCallback: (Float) -> Unit = remember(positive) {
        { value: Float ->
            positive?.second?.invoke(value)
        }
    }

    // When this is false there is no key listener, so neither enter nor escape is handled by this
    // sheet.
    if (isCommitOnSoftEnterPress) {
        // Reads valueState.value when the key arrives, so the committed value is the latest one.
        val onEnter: () -> Unit = remember(positive, valueState) {
            {
                // Skips onEnterCallback and calls positive directly; the result is the same call
                // with the same value.
                positive?.second?.invoke(valueState.value)
            }
        }

        // The positional state argument and the defaults leave the button-action keys off, so only
        // the enter keys and the escape keys act.
        listenKeyNavigation(dataState, positiveAction = onEnter)
    }

    // step, default, minValue, maxValue, the validators and keyboardCorrector all go unchanged to
    // the inner overload that takes a state parameter. Any clamping or validation happens there,
    // not here.
    EditValueBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        state = valueState,
        dataState = dataState,
        step = step,
        default = default,
        minValue = minValue,
        maxValue = maxValue,
        onCommit = onEnterCallback,
        validators = validators,
        keyboardCorrector = keyboardCorrector,
        bottomContent = {
            val positiveButton = positive?.let {
                // Reads valueState.value when clicked, so the button commits whatever the inner
                // sheet last wrote into the state.
                val onClick = remember(onEnterCallback, valueState) {
                    {
                        onEnterCallback(valueState.value)
                    }
                }
                // Pairs the caller's label with the remembered click handler; the pair is null
                // when positive is null.
                it.first to onClick
            }

            BottomContentSheet(
                question = question,
                positive = positiveButton,
                isPositiveEnabled = dataState.value.isPositiveEnabled,
                negative = negative,
                isNegativeEnabled = dataState.value.isNegativeEnabled,
            )
        }
    )
}

/**
 * Listen hardware keys while the bottom sheet is shown
 *
 * @param state MutableState<BottomSheetData> - data state of alert
 * @param isNeedListenKeysForButtonActions Boolean - needs to listen button actions by chosen key
 * @param positiveAction (() -> Unit)? - positive action function
 * @param neutralAction (() -> Unit)? - neutral action function
 * @param negativeAction (() -> Unit)? - negative action function
 */
@Composable
internal fun listenKeyNavigation(
    state: MutableState<BottomSheetData>,
    isNeedListenKeysForButtonActions: Boolean = false,
    positiveAction: (() -> Unit)?,
    neutralAction: (() -> Unit)? = null,
    negativeAction: (() -> Unit)? = null,
) {
    // Comes from a composition local, so the sheet must sit under a provider of LocalKeyEventBus.
    val keyEventBus: KeyEventBus = LocalKeyEventBus.current
    // This is null when no OnBackPressedDispatcherOwner is provided. Escape keys are then still
    // consumed, but nothing navigates back.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The settings manager is captured once by the effect below, and its button settings are read
    // on every key event.
    val settingsManager = LocalSettingsManager.current
    // rememberUpdatedState lets the long-lived listener see the latest flag and actions without
    // registering again. Without it, the listener would keep the lambdas from the first
    // composition.
    val currentIsNeedListenKeys by rememberUpdatedState(isNeedListenKeysForButtonActions)
    // Each action is wrapped the same way; a null action stays null and makes the matching branch
    // in listenKeyEvent a no-op that still consumes the key.
    val currentPositiveAction by rememberUpdatedState(positiveAction)
    val currentNeutralAction by rememberUpdatedState(neutralAction)
    val currentNegativeAction by rememberUpdatedState(negativeAction)

    // Keyed on Unit, so the listener is registered once while this composable stays in
    // composition. The action lambdas and flags are read from their latest values on each key.
    DisposableEffect(Unit) {
        // Only the key code is used and the KeyEvent is ignored. The listener returns
        // listenKeyEvent's result, which tells whether the key was handled.
        val listener: (Int, KeyEvent) -> Boolean = { keyCode, _ ->
            listenKeyEvent(
                settingsManager, keyCode, state,
                currentIsNeedListenKeys, onBackPressedDispatcher,
                currentPositiveAction, currentNeutralAction, currentNegativeAction
            )
        }
        // The listener is registered for key-up events at the BOTTOMSHEET level.
        keyEventBus.listenKeyUp(listener, KeyListenerLevel.BOTTOMSHEET)

        // Runs when the sheet leaves composition, so the sheet stops handling keys once it is
        // gone.
        onDispose {
            // The cancel call names only the level, not the listener instance that was registered.
            keyEventBus.cancelListenKeyUp(KeyListenerLevel.BOTTOMSHEET)
        }
    }
}

/**
 * Listen key event and handle it
 *
 * @param settingsManager SettingsManager
 * @param keyCode Int key code
 * @param dataState MutableState<BottomSheetData> - data state of alert
 * @param isNeedListenKeysForButtonActions Boolean
 * @param onBackPressedDispatcher OnBackPressedDispatcher?
 * @param positiveAction () -> Unit - positive action function
 * @param neutralAction () -> Unit - neutral action function
 * @param negativeAction () -> Unit - negative action function
 * @return Boolean is handled
 */
internal fun listenKeyEvent(
    settingsManager: SettingsManager,
    keyCode: Int,
    dataState: MutableState<BottomSheetData>,
    isNeedListenKeysForButtonActions: Boolean,
    onBackPressedDispatcher: OnBackPressedDispatcher?,
    positiveAction: (() -> Unit)?,
    neutralAction: (() -> Unit)?,
    negativeAction: (() -> Unit)?
): Boolean {
    // The button settings are read on each event, so a changed key mapping takes effect without
    // registering again.
    val buttonsSettings = settingsManager.buttons()
    // Holds the platform ENTER key plus the configured enter key. A duplicate entry is harmless,
    // because the list is only used with contains.
    val enterKeys = mutableListOf(KeyEvent.KEYCODE_ENTER, buttonsSettings.enterKey)
    // The configured positive action key counts as enter only when button-action keys are
    // requested.
    if (isNeedListenKeysForButtonActions) {
        enterKeys.add(buttonsSettings.positiveActionKey)
    }
    // Holds the platform BACK key plus the configured escape key.
    val escapeKeys = listOf(KeyEvent.KEYCODE_BACK, buttonsSettings.escapeKey)

    // The branches are checked in order and the first match wins. An enter key pressed while
    // positive is disabled falls through to the later branches. Example: with
    // isNeedListenKeysForButtonActions false and isPositiveEnabled false, ENTER matches no later
    // branch (unless it is also a configured escape key), so the result is false.
    if (enterKeys.contains(keyCode) && dataState.value.isPositiveEnabled) {
        // The key counts as handled even when positiveAction is null.
        positiveAction?.invoke()
        return true
    } else if (
        keyCode == buttonsSettings.neutralActionKey &&
        dataState.value.isNeutralEnabled &&
        isNeedListenKeysForButtonActions
    ) {
        // Reached only for the configured neutral key while neutral is enabled and action keys are
        // on. The key is consumed even without a neutral action.
        neutralAction?.invoke()
        return true
    } else if (
        keyCode == buttonsSettings.negativeActionKey &&
        dataState.value.isNegativeEnabled &&
        isNeedListenKeysForButtonActions
    ) {
        // Same rule for the negative key: enabled flag plus action-key flag, consumed even when
        // negativeAction is null.
        negativeAction?.invoke()
        return true
    } else if (escapeKeys.contains(keyCode)) {
        // Escape keys are honoured whatever the enabled flags. The key is reported handled even
        // when the dispatcher is null.
        onBackPressedDispatcher?.onBackPressed()
        return true
    }

    // Any other key is reported as not handled.
    return false
}

@Composable
fun EditValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(BottomSheetDataState.SUCCESS)
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    minValue: Int = 0,
    maxValue: Int = Int.MAX_VALUE,
    question: String? = null,
    positive: Pair<String, (Int) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Int>>? = null,
    keyboardCorrector: KeyboardCorrector,
) {
    // Commits the value only while the sheet is in the SUCCESS state
    val positiveAction: (Int) -> Unit = remember(positive, dataState) {
        {
            // The button commits only when a positive exists and the sheet is in SUCCESS; in any
            // other state the click does nothing. Because positive is a parameter, the null check
            // smart-casts it for the next line.
            if (positive != null && dataState.value.state == BottomSheetDataState.SUCCESS) {
                positive.second.invoke(it)
            }
        }
    }

    // When this is false, this sheet does not handle the enter or escape keys at all.
    if (isCommitOnSoftEnterPress) {
        // Reads valueState.value when the key arrives, so the latest integer is committed.
        val onEnterAction: () -> Unit = remember(positive, valueState) {
            { positive?.second?.invoke(valueState.value) }
        }
        // The key path calls positive directly. It skips positiveAction's SUCCESS check and is
        // gated only by isPositiveEnabled inside listenKeyEvent.
        listenKeyNavigation(dataState, positiveAction = onEnterAction)
    }

    // The call resolves to the inner overload that takes state and onCommit. The trailing lambda
    // supplies its button area.
    EditValueBottomSheet(
        dataState = dataState,
        state = valueState,
        onCommit = positiveAction,
        isShowKeyboard = isShowKeyboard,
        title = title,
        step = step,
        minValue = minValue,
        maxValue = maxValue,
        validators = validators,
        keyboardCorrector = keyboardCorrector
    ) {
        // The positive and negative buttons follow the flags in dataState.
        BottomContentSheet(
            question = question,
            positive = positive?.let { pos ->
                pos.first to remember(positiveAction, valueState) {
                    {
                        // Runs the SUCCESS-gated action with the current value, so a click outside
                        // SUCCESS is ignored.
                        positiveAction(valueState.value)
                    }
                }
            },
            isPositiveEnabled = dataState.value.isPositiveEnabled,
            negative = negative,
            isNegativeEnabled = dataState.value.isNegativeEnabled
        )
    }
}

// Dialog for editing a start/end range; the positive action only fires while the sheet is in the SUCCESS state,
// and optionally on a soft enter press.
@Composable
fun EditRangeValueBottomSheet(
    dataState: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    question: String? = null,
    positive: Pair<String, (Pair<Int, Int>) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    validators: List<Validator<Pair<Int, Int>>>? = null,
) {

    // Commits only while the state is SUCCESS and positive exists. Example: start 3 and end 8 in
    // SUCCESS give positive.second(Pair(3, 8)). No ordering check is made here, so start 8 and end
    // 3 pass through as Pair(8, 3).
    val commit = remember(positive, dataState) {
        { start: Int, end: Int ->
            if (positive != null && dataState.value.state == BottomSheetDataState.SUCCESS) {
                positive.second.invoke(Pair(start, end))
            }
        }
    }
    // When this is false, this sheet does not handle the enter or escape keys.
    if (isCommitOnSoftEnterPress) {
        // Reads both states when the key arrives and calls positive without the SUCCESS check;
        // only isPositiveEnabled gates this path.
        val submit: () -> Unit = remember(positive, startState, endState) {
            { positive?.second?.invoke(Pair(startState.value, endState.value)) }
        }
        // The button-action keys are left off: only the enter keys and the escape keys act.
        listenKeyNavigation(
            state = dataState,
            positiveAction = submit,
        )
    }
    // The arguments are positional, so their order must match the inner overload's parameter
    // order: title, start state, end state, data state, step, validators.
    EditRangeValueBottomSheet(
        title,
        startState,
        endState,
        dataState,
        step,
        validators,
        content = {
            BottomContentSheet(
                question,
                positive?.let {
                    // The positional call selects the full BottomContentSheet overload. No enabled
                    // flags are passed, so the positive button is always enabled and only commit's
                    // SUCCESS check decides whether anything happens.
                    it.first to remember(commit, startState, endState) {
                        { commit(startState.value, endState.value) }
                    }
                },
                negative = negative,
            )
        },
    )
}

// Bottom sheet for editing a value with a slider. When isCommitOnSoftEnterPress is set,
// the key listener runs the same commit as the confirm button.
@Composable
fun EditValueWithSliderBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS
            )
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Float>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Float = 1f,
    minValue: Float,
    maxValue: Float,
    question: String? = null,
    validators: List<Validator<Float>>? = null,
    positive: Pair<String, (Float) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
) {

    // The explicit type keeps the lambda a (Float) -> Unit even though positive?.second?.invoke
    // yields a nullable Unit.
    val commit: (Float) -> Unit = remember(positive) { { value: Float -> positive?.second?.invoke(value) } }

    // When this is false, this sheet does not handle the enter or escape keys.
    if (isCommitOnSoftEnterPress) {
        // The remembered lambda reads valueState.value when the key arrives. It calls positive
        // directly and is gated by isPositiveEnabled inside listenKeyEvent.
        listenKeyNavigation(
            state = dataState,
            positiveAction = remember(positive, valueState) {
                { positive?.second?.invoke(valueState.value) }
            }
        )
    }

    // The inner overload receives valueState as state and the data state as dataState. commit is
    // its onCommit.
    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        state = valueState,
        dataState = dataState,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        onCommit = commit,
        validators = validators,
        bottomContent = {
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    // Reads valueState.value when clicked, so the value last written by the slider
                    // or the keyboard is committed.
                    val onClick = remember(commit, valueState) {
                        { commit(valueState.value) }
                    }
                    // Pairs the caller's label with the remembered click handler.
                    it.first to onClick
                },
                isPositiveEnabled = dataState.value.isPositiveEnabled,
                negative = negative,
                isNegativeEnabled = dataState.value.isNegativeEnabled
            )
        }
    )
}

/**
 * Integer slider sheet. Here the parameter named state holds BottomSheetData and valueState holds
 * the integer; they are handed on as dataState and state.
 */
@Composable
fun EditValueWithSliderBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS
            )
        )
    },
    isShowKeyboard: Boolean,
    valueState: MutableState<Int>,
    isCommitOnSoftEnterPress: Boolean = true,
    title: String,
    step: Int = 1,
    minValue: Int,
    maxValue: Int,
    question: String? = null,
    validators: List<Validator<Int>>? = null,
    positive: Pair<String, (value: Int) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
) {
    // Remembered on positive, so a new pair rebuilds it.
    val commit = remember(positive) {
        { value: Int ->
            positive?.second?.invoke(value)
            // The trailing Unit makes the lambda's type (Int) -> Unit rather than one returning a
            // nullable Unit, which is the type onCommit expects.
            Unit
        }
    }
    // When this is false, this sheet does not handle the enter or escape keys.
    if (isCommitOnSoftEnterPress) {
        // Only the enter keys (while positive is enabled) and the escape keys act, because the
        // action keys are left off.
        listenKeyNavigation(
            state = state,
            positiveAction = remember(positive, valueState) {
                {
                    // Reads valueState.value when the key arrives and skips commit.
                    positive?.second?.invoke(valueState.value)
                    // As with commit, this fixes the lambda's type to () -> Unit.
                    Unit
                }
            }
        )
    }

    // The names swap here: valueState becomes the inner state, and this function's state becomes
    // the inner dataState.
    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        state = valueState,
        dataState = state,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        onCommit = commit,
        validators = validators,
        bottomContent = {

            val isPositiveEnabled = state.value.isPositiveEnabled
            val isNegativeEnabled = state.value.isNegativeEnabled
            BottomContentSheet(
                question = question,
                positive = positive?.let {
                    // Reads valueState.value when clicked.
                    val cmt = remember(commit, valueState) {
                        {
                            // Goes through commit, which does nothing when positive is null.
                            commit(valueState.value)
                        }
                    }
                    // positive.first can be read directly because positive is a parameter, so the
                    // null check done by let smart-casts it.
                    Pair(positive.first, cmt)
                },
                negative = negative,
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNegativeEnabled
            )
        }
    )

}


/**
 * Single-choice picker over strings, built on FlowListBottomSheet with T = String and a selection
 * that is never null.
 */
@Composable
fun StringListBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(
                BottomSheetDataState.SUCCESS
            )
        )
    },
    selectedValueState: MutableState<Int>,
    isHasSearch: Boolean = true,
    title: String,
    values: List<String>,
    onSelect: ((selIndex: Int, selValue: String) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<String>>? = null,
    positive: Pair<String, (selIndex: Int, selValue: String) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // The casts adapt the non-null selection state and callbacks to the nullable Int? and String?
    // types that FlowListBottomSheet uses. The values list is passed through unchanged.
    FlowListBottomSheet(
        title = title,
        values = values,
        // Strings are shown as they are
        textItem = { _, value -> value.orEmpty() },
        selectedValueState = selectedValueState as MutableState<Int?>,
        onSelect = onSelect as ((Int?, String?) -> Unit)?,
        state = state,
        question = question,
        validators = validators,
        positive = positive as Pair<String, (Int?, String?) -> Unit>?,
        negative = negative,
        isHasSearch = isHasSearch,
        content = content,
    )
}

/**
 * Диалоговое окно для выбора из списка.
 *
 * @param state Состояние окна, по спецификации [BottomSheetDataState].
 * @param scrollState Состояние скролла контента.
 * @param isItemsClickable Активность пунктов списка.
 * @param isHasSearch Наличие поиска по пунктам.
 * @param title Заголовок модального окна.
 * @param values Список элементов для выбора.
 * @param textItem Отображаемый текст пунктов списка.
 * @param question Текст вопроса. По умолчанию отсутствует.
 * @param positive Позитивная кнопка. По умолчанию отсутствует.
 * @param negative Негативная кнопка. По умолчанию отсутствует.
 */
@Composable
fun <T> FlowListBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    scrollState: ScrollState = rememberScrollState(),
    selectedValueState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: (Int?, T?) -> String,
    onSelect: ((Int?, T?) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    isPositiveEnabled: Boolean = true,
    positive: Pair<String, (Int?, T?) -> Unit>? = null,
    negative: Pair<String, (() -> Unit)>? = null,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null
) {

    // Resolves the selected index to its value without throwing. Example: with 3 values, index 1
    // gives (1, values[1]), index 5 gives (5, null), and a null index gives (null, null).
    val handleSelect: (Int?) -> Unit = { number ->
        positive?.second?.invoke(number, number?.let { values.getOrNull(it) })
    }

    // The content gets the same selection state that the button later reads; the trailing lambda
    // is the button area.
    FlowListBottomSheetContent(
        scrollState = scrollState,
        isItemsClickable = isItemsClickable,
        isHasSearch = isHasSearch,
        dataState = state,
        onSelect = onSelect,
        selectedItemPositionState = selectedValueState,
        title = title,
        values = values,
        canBeEmpty = canBeEmpty,
        textItem = textItem,
        validators = validators,
        topContent = topContent,
        content = content
    ) {
        // The positive and negative buttons follow the flags in state.value.
        BottomContentSheet(
            question = question,
            positive = positive?.let {
                // Reads the selection when clicked. Without a selection state the action receives
                // (null, null).
                Pair(it.first, remember(handleSelect, selectedValueState) {
                    { handleSelect(selectedValueState?.value) }
                })
            },
            negative = negative,
            isPositiveEnabled = state.value.isPositiveEnabled,
            isNegativeEnabled = state.value.isNegativeEnabled
        )
    }
}

// Bottom sheet with a selectable vertical list: supplies default state, builds the selection
// commit handler and the bottom action sheet, and passes them to the list content.
@Composable
fun <T> VerticalListBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    lazyListState: LazyListState = rememberLazyListState(),
    selectedValueState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: TextWithIndexFun<T>,
    onSelect: SelectedFun<T>? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    positive: Pair<String, SelectedFun<T>>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: @Composable (() -> Unit)? = null,
    topContent: @Composable (() -> Unit)? = null,
) {
    // Passes the selected index and its value (if still in range) to the positive action
    val commit = { index: Int? ->
        if (positive != null) {
            // Calls positive with the index and its value, looked up with getOrNull so an index
            // out of range gives a null value rather than an exception.
            positive.second.invoke(
                index,
                index?.let { values.getOrNull(it) }
            )
        }
    }
    // The content, validators and button area all share the same state and selection objects, so a
    // selection made in the list is what the button later commits.
    VerticalListBottomSheetContent(
        state = lazyListState,
        dataState = state,
        selectedItemPositionState = selectedValueState,
        isItemsClickable = isItemsClickable,
        isHasSearch = isHasSearch,
        title = title,
        values = values,
        canBeEmpty = canBeEmpty,
        validators = validators,
        onSelect = onSelect,
        textItem = textItem,
        content = content,
        topContent = topContent,
        bottomContent = {
            val positiveBottom = positive?.let {
                // Reads the selection when clicked; with no selection state the action receives
                // (null, null).
                val onPositive = remember(commit, selectedValueState) {
                    { commit(selectedValueState?.value) }
                }
                // Pairs the caller's label with the click handler.
                it.first to onPositive
            }
            BottomContentSheet(
                question = question,
                positive = positiveBottom,
                negative = negative,
                isPositiveEnabled = state.value.isPositiveEnabled,
                isNegativeEnabled = state.value.isNegativeEnabled,
            )
        },
    )
}

/**
 * Public callback shape for list selection; both the index and the value may be null.
 */
typealias SelectedFun<T> = ((index: Int?, value: T?) -> Unit)

/**
 * Private text-mapping shape used only by VerticalListBottomSheet.
 */
private typealias TextWithIndexFun<T> = ((index: Int?, value: T?) -> String)

//#region BottomSheet Composable ChipGridListBottomSheet

/**
 * Нижняя панель выбора значения из набора, отображаемого
 * в виде сетки чипов.
 *
 * @param dataState Данные для построения [BottomSheet]
 * @param scrollState Состояние прокрутки списка
 * @param selectedValueState индекс выбранного элемента
 * @param isItemsClickable атрибут, указывающий на возможность выбора элементов списка
 * @param title Заголовок диалога
 * @param columnCount Указывает количество колонок в сетке
 * @param values Список значений для отрисовки в диалоге
 * @param canBeEmpty Флаг, соответствующий возможности отсутствия выбранного значения
 * @param textItem функция отображения для элемента списка.
 * @param itemTrailingContent функция для настройки вспомогательного Composable элемента списка.
 * @param onSelect Обработчик выбора значения.
 * @param validators коллекция валидаторов для последующих проверок на выделение
 * @param question описание вопроса для нижнего всплывающего окна
 * @param positive Функция обратного вызова - положительный ответ.
 * @param negative Функция обратного вызова - отрицательный ответ.
 * @param content основной Composable всплывающего окна
 * @param topContent возможность установить вспомогательный Composable вверху всплывающего окна
 * @param bottomContent возможность установить вспомогательный Composable внизу всплывающего окна
 *
 */
@Composable
fun <T> ChipGridListBottomSheet(
    dataState: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    },
    scrollState: LazyGridState = rememberLazyGridState(),
    selectedValueState: MutableState<Int>? = null,
    isItemsClickable: Boolean = true,
    title: String,
    columnCount: Int,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: (index: Int, value: T) -> String,
    itemTrailingContent: ((index: Int, value: T) -> (@Composable () -> Unit))? = null,
    onSelect: ((index: Int, value: T) -> Unit)? = null,
    validators: List<Validator<T>>? = null,
    question: String? = null,
    positive: Pair<String, (position: Int?, value: T?) -> Unit>? = null,
    negative: Pair<String, (() -> Unit)>? = null,
    content: @Composable (() -> Unit)? = null,
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
) {
    // Обработчик выбора значения из сетки для позитивного действия
    // принимает индекс и извлекает соответствующий объект значения
    val onClickItem: (Int?) -> Unit = { index ->
        positive?.let {
            // A null index or one outside values gives a null item.
            val selectedItem = index?.let { values.getOrNull(it) } // Значение выбранного поля
            // Called only inside positive?.let, so nothing runs when positive is null.
            positive.second(index, selectedItem) // position, value
        }
    }


    // Сборка экрана нижней всплывающей панели.
    GridListChipBottomSheetContent(
        dataState = dataState,
        scrollState = scrollState,
        selectedItemPositionState = selectedValueState as MutableState<Int?>?,
        isItemsClickable = isItemsClickable,
        title = title,
        columnCount = columnCount,
        values = values,
        canBeEmpty = canBeEmpty,
        textItem = textItem,
        itemTrailingContent = itemTrailingContent,
        onSelect = onSelect,
        validators = validators,
        topContent = topContent,
        content = content,
        bottomContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The caller's extra bottom content is drawn above the question and the buttons.
                bottomContent?.invoke()

                // Определение позитивного действия (по нажатию определённой кнопки)
                val positiveAction = positive?.first?.let {
                    // positive.first is never null, so this let runs whenever positive is set. The
                    // click reads the selection when it happens.
                    it to remember(onClickItem, selectedValueState) {
                        { onClickItem(selectedValueState?.value) }
                    }
                }

                // No enabled flags are passed, so both buttons stay enabled whatever dataState
                // holds.
                BottomContentSheet(
                    question = question,
                    positive = positiveAction,
                    negative = negative
                )
            }
        }
    )
}
//#endregion

/**
 * Bottom Sheet со списком значений
 * @param state Состояние Bottom Sheet
 */

@Composable
fun <T> ListBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // Default state, remembered per call site and starting in SUCCESS.
        mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS,
            )
        )
    },
    scrollState: LazyListState = rememberLazyListState(),
    selectedValueState: MutableState<Int>? = null,
    title: String,
    values: List<T>,
    textItem: (index: Int, value: T) -> String,
    onSelect: ((index: Int, value: T) -> Unit)? = null,
    question: String? = null,
    validators: List<Validator<T>>? = null,
    positive: Pair<String, (index: Int?, value: T?) -> Unit>? = null,
    negative: Pair<String, (() -> Unit)>? = null,
    content: (@Composable () -> Unit)? = null
) {

    // An index out of range commits a null value through getOrNull; a null index commits (null,
    // null).
    val commit: (Int?) -> Unit = { index: Int? ->
        positive?.second?.invoke(index, if (index != null) values.getOrNull(index) else null)
    }

    // scrollState becomes the content's state and state becomes its dataState.
    ListBottomSheetContent(
        state = scrollState,
        dataState = state,
        selectedItemPositionState = selectedValueState,
        title = title,
        values = values,
        validators = validators,
        onSelect = onSelect,
        textItem = textItem,
        content = content,
        bottomContent = @Composable {
            // The enabled flags are not passed, so the buttons stay enabled regardless of the data
            // state.
            BottomContentSheet(
                question = question,
                positive = if (positive == null) null else Pair(
                    first = positive.first,
                    second = remember(selectedValueState, commit) {
                        // Commits the currently selected index
                        { commit(selectedValueState?.value) }
                    }
                ),
                negative = negative
            )
        }
    )
}

// -- View Content -----------------------------------------------------------

@Composable
fun GridListBottomSheet(
    state: MutableState<BottomSheetData> = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) },
    scrollState: LazyGridState = rememberLazyGridState(),
    selectedValueState: MutableState<Int?>,
    title: String,
    icon: (@Composable () -> Unit)? = null,
    columnCount: Int,
    values: List<BottomSheetGridItem>,
    onSelect: ((index: Int, value: BottomSheetGridItem) -> Unit)? = null,
    onDrawItem: (@Composable (
        index: Int,
        value: BottomSheetGridItem,
    ) -> BottomSheetGridItemDetails)? = null,
    question: String? = null,
    validators: List<Validator<BottomSheetGridItem>>? = null,
    positive: Pair<String, (index: Int?, value: BottomSheetGridItem?) -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // Passes the selected index and the matching item (if any) to the positive action
    val positiveCallback = fun(index: Int?) {
        // An anonymous function with the same null and range handling as the other pickers:
        // getOrNull gives a null item for a missing or out-of-range index.
        positive?.second?.invoke(index, index?.let { values.getOrNull(it) })
    }
    // onDrawItem lets the caller supply per-item details, and the content decides how to use them.
    GridListBottomSheetContent(
        state = scrollState,
        dataState = state,
        selectedItemPositionState = selectedValueState,
        title = title,
        icon = icon,
        columnCount = columnCount,
        values = values,
        validators = validators,
        onDrawItem = onDrawItem,
        onSelect = onSelect,
        content = content,
        topContent = topContent,
        bottomContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The caller's bottom content goes above the question and the buttons.
                bottomContent?.invoke()
                // No enabled flags are passed, so both buttons stay enabled.
                BottomContentSheet(
                    question = question,
                    positive = positive?.let {
                        // selectedValueState is not nullable here, so the click always passes its
                        // current value, which can itself be null.
                        Pair(
                            it.first,
                            remember(positiveCallback, selectedValueState) {
                                { positiveCallback(selectedValueState.value) }
                            },
                        )
                    },
                    negative = negative,
                )
            }
        },
    )
}

// -- Sub Contents -----------------------------------------------------------


@Composable
private fun QuestionContent(question: String) {
    // Questions are drawn in the small hint text style.
    HintSmallText(question)
}

// Shows positive with negative, otherwise positive with neutral, otherwise the single button that is set.
@Composable
private fun CommitButtonsContent(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>? = null,
    neutral: Pair<String, () -> Unit>? = null,
    negative: Pair<String, () -> Unit>? = null,
    positiveButtonStyle: ButtonStyle? = null,
    neutralButtonStyle: ButtonStyle? = null,
    negativeButtonStyle: ButtonStyle? = null,
    isPositiveEnabled: Boolean = true,
    isNeutralEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: @Composable (() -> Unit)? = null,
    neutralButtonIcon: @Composable (() -> Unit)? = null,
    negativeButtonIcon: @Composable (() -> Unit)? = null,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL
) {
    // Only the first matching branch is drawn. Example: with positive, neutral and negative all
    // set, neutral is not shown. With neutral and negative but no positive, only neutral is shown.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The usual pair: negative and positive side by side or stacked.
        if (positive != null && negative != null) {
            PositiveNegativeButtons(
                positive = positive,
                negative = negative,
                positiveButtonStyle = positiveButtonStyle,
                negativeButtonStyle = negativeButtonStyle,
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNegativeEnabled,
                orientationButtonBlock = orientationButtonBlock,
                positiveButtonIcon = positiveButtonIcon,
                negativeButtonIcon = negativeButtonIcon
            )
        } else if (positive != null && neutral != null) {
            // Neutral fills the negative slot, so it uses the negative position, its own flag and
            // icon, and falls back to the outlined style.
            PositiveNegativeButtons(
                positive = positive,
                negative = neutral,
                positiveButtonStyle = positiveButtonStyle,
                negativeButtonStyle = neutralButtonStyle ?: outlinedButtonStyle(),
                isPositiveEnabled = isPositiveEnabled,
                isNegativeEnabled = isNeutralEnabled,
                orientationButtonBlock = orientationButtonBlock,
                positiveButtonIcon = positiveButtonIcon,
                negativeButtonIcon = neutralButtonIcon
            )
        } else if (positive != null) {
            // A lone positive button spans the full width.
            PositiveButton(
                modifier = Modifier.fillMaxWidth(),
                data = positive,
                style = positiveButtonStyle,
                enabled = isPositiveEnabled,
                icon = positiveButtonIcon
            )
        } else if (neutral != null) {
            // Neutral alone is drawn as a negative-slot button, falling back to the outlined
            // style.
            NegativeButton(
                modifier = Modifier.fillMaxWidth(),
                data = neutral,
                style = neutralButtonStyle ?: outlinedButtonStyle(),
                enabled = isNeutralEnabled,
                icon = neutralButtonIcon
            )
        } else if (negative != null) {
            // A lone negative button spans the full width and keeps its own default style when
            // none is given.
            NegativeButton(
                modifier = Modifier.fillMaxWidth(),
                data = negative,
                style = negativeButtonStyle,
                enabled = isNegativeEnabled,
                icon = negativeButtonIcon
            )
        }
    }
}

/**
 * Chooses the layout from orientationButtonBlock; any value other than HORIZONTAL gives the
 * vertical block.
 */
@Composable
private fun PositiveNegativeButtons(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>,
    negative: Pair<String, () -> Unit>,
    positiveButtonStyle: ButtonStyle?,
    negativeButtonStyle: ButtonStyle?,
    isPositiveEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    orientationButtonBlock: OrientationButtonBlock = OrientationButtonBlock.HORIZONTAL,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null
) {
    // Horizontal puts negative on the left and positive on the right.
    if (orientationButtonBlock == OrientationButtonBlock.HORIZONTAL) {
        // Arguments are positional and must stay in the block's parameter order.
        HorizontalButtonBlock(
            modifier,
            positive,
            negative,
            positiveButtonStyle,
            negativeButtonStyle,
            isPositiveEnabled,
            isNegativeEnabled,
            positiveButtonIcon,
            negativeButtonIcon
        )
    } else {
        // The vertical block takes the same arguments in the same order.
        VerticalButtonBlock(
            modifier,
            positive,
            negative,
            positiveButtonStyle,
            negativeButtonStyle,
            isPositiveEnabled,
            isNegativeEnabled,
            positiveButtonIcon,
            negativeButtonIcon
        )
    }
}

/**
 * Внутренний блок с кнопками Negative/Positive. Располагает кнопки по горизонтали:
 * - Negative слева
 * - Positive справа
 * Каждая кнопка занимает равную ширину (weight=1).
 *
 * Стиль и доступность контролируются флагами.
 */
@Composable
private fun HorizontalButtonBlock(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>,
    negative: Pair<String, () -> Unit>,
    positiveButtonStyle: ButtonStyle?,
    negativeButtonStyle: ButtonStyle?,
    isPositiveEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
) {
    // Start-aligned row; the weights below split its width.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Equal weights give each button half the row. The 4dp end padding here and the 4dp start
        // padding on positive together leave an 8dp gap.
        NegativeButton(
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp),
            data = negative,
            style = negativeButtonStyle,
            enabled = isNegativeEnabled,
            icon = negativeButtonIcon
        )
        // Positive takes the other half.
        PositiveButton(
            modifier = Modifier
                .weight(1f)
                .padding(start = 4.dp),
            data = positive,
            style = positiveButtonStyle,
            enabled = isPositiveEnabled,
            icon = positiveButtonIcon
        )
    }
}

@Composable
private fun VerticalButtonBlock(
    modifier: Modifier = Modifier,
    positive: Pair<String, () -> Unit>,
    negative: Pair<String, () -> Unit>,
    positiveButtonStyle: ButtonStyle?,
    negativeButtonStyle: ButtonStyle?,
    isPositiveEnabled: Boolean = true,
    isNegativeEnabled: Boolean = true,
    positiveButtonIcon: (@Composable () -> Unit)? = null,
    negativeButtonIcon: (@Composable () -> Unit)? = null,
) {
    // Stacks the buttons with 8dp between them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Negative comes first, above positive.
        NegativeButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 4.dp),
            data = negative,
            style = negativeButtonStyle,
            enabled = isNegativeEnabled,
            icon = negativeButtonIcon
        )

        // Positive sits below negative and spans the width.
        PositiveButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
            data = positive,
            style = positiveButtonStyle,
            enabled = isPositiveEnabled,
            icon = positiveButtonIcon,
        )
    }
}

@Composable
private fun VerticalButtonListBlock(
    modifier: Modifier = Modifier,
    buttons: List<BottomSheetButton>
) {
    // One full-width button per entry, 8dp apart.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = 8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The remember call inside the loop is tied to the button's position, so a reordered list
        // keeps each handler with its slot, not with its button.
        buttons.forEach() { button ->
            val singleEvent = remember { SingleEventHandler(300L) }
            // When a button has no style, the filled positive style is built from the button's own
            // enabled flag.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = button.text,
                style = button.style ?: positiveFilledButtonStyle(enabled = button.isEnabled),
                enabled = button.isEnabled,
                onClick = { singleEvent.processEvent(button.onClick) },
                leadingContent = button.icon,
            )
        }
    }
}

@Composable
private fun NegativeButton(
    modifier: Modifier = Modifier,
    data: Pair<String, () -> Unit>,
    style: ButtonStyle? = null,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    // Remembered so the same handler instance survives recompositions; every click goes through
    // its processEvent.
    val singleEventHandler = remember { SingleEventHandler(300) }
    // Without a style, the outlined negative style is built from the enabled flag, so a disabled
    // button also looks disabled.
    AppButton(
        modifier = modifier,
        text = data.first,
        contentModifier = Modifier.fillMaxWidth(),
        onClick = { singleEventHandler.processEvent(data.second) },
        style = style ?: negativeOutlinedButtonStyle(enabled = enabled),
        leadingContent = icon,
        enabled = enabled,
    )
}

@Composable
private fun PositiveButton(
    modifier: Modifier = Modifier,
    data: Pair<String, () -> Unit>,
    style: ButtonStyle? = null,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    // Remembered so the same handler instance survives recompositions.
    val singleEventHandler = remember { SingleEventHandler(300) }
    // Without a style, the filled positive style follows the enabled flag.
    AppButton(
        modifier = modifier,
        text = data.first,
        contentModifier = Modifier.fillMaxWidth(),
        onClick = { singleEventHandler.processEvent(data.second) },
        style = style ?: positiveFilledButtonStyle(enabled = enabled),
        leadingContent = icon,
        enabled = enabled,
    )
}

/**
 * The confirmation previews push the sheet to the bottom of the screen with full height and bottom
 * arrangement. This one shows a long message with a single positive button.
 */
@DevicePreviews
@Composable
private fun PositiveCommitBottomSheetPreview() {
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            // Uses the public text overload, so only positive is drawn.
            CommitBottomSheet(
                title = "",
                text = "Message doc imported, processed, uploaded, archived",
                positive = Pair("Positive") {},
            )
        }
    }
}

@DevicePreviews
@Composable
private fun NegativeCommitBottomSheetPreview() {
    // Preview with a lone negative button.
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            // Only negative is set, so CommitButtonsContent draws the full-width negative branch.
            CommitBottomSheet(
                title = "",
                text = "Message",
                negative = Pair("Negative") {},
            )
        }
    }
}

@DevicePreviews
@Composable
private fun PositiveNegativeCommitBottomSheetPreview() {
    // Preview with both buttons; the horizontal layout puts negative on the left.
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            // Positive plus negative selects the two-button branch.
            CommitBottomSheet(
                title = "",
                text = "Message",
                positive = Pair("Positive") {},
                negative = Pair("Negative") {},
            )
        }
    }
}

@DevicePreviews
@Composable
private fun PositiveCommitInfoBottomSheetPreview() {
    // Preview with a long message and a single positive button.
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            CommitBottomSheet(
                title = "",
                text = "Message doc imported, processed, uploaded, archived",
                positive = Pair("Positive") {},
            )
        }
    }
}

@DevicePreviews
@Composable
private fun NegativeCommitInfoBottomSheetPreview() {
    // Preview with a short message and a single negative button.
    AppTheme {
        Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Bottom) {
            CommitBottomSheet(
                title = "",
                text = "Message",
                negative = Pair("Negative") {},
            )
        }
    }
}

private fun TextFieldValue.isDateFormatValid(format: String): Boolean {
    try {
        val sdf = SimpleDateFormat(format)
        sdf.parse(text)
    } catch (e: ParseException) {
        return false
    }
    return true
}

/**
 * Thin wrapper over AppCalendar. It builds a CalendarConfig from dateRange, passes date as the
 * selected date, and forwards clicked dates to onCurrentDateClicked.
 */
@Composable
fun Calendar(
    modifier: Modifier,
    dateRange: ClosedRange<Date>,
    onCurrentDateClicked: (Date) -> Unit,
    calendarStyle: CalendarStyle,
    date: Date = Date(),
    scrollState: ScrollableState
) {
    // The config is remembered without a key, so it is created from dateRange on the first
    // composition and kept in state from then on.
    var calendarConfig by remember { mutableStateOf(CalendarConfig(dateRange)) }
    // The click lambda only forwards the date to the caller.
    AppCalendar(
        modifier = modifier,
        calendarConfig = calendarConfig,
        calendarStyle = calendarStyle,
        selectedDate = date,
        scrollableState = scrollState,
        onCurrentDateClicked = { currentDate -> onCurrentDateClicked(currentDate) }
    )
}

@Composable
@Preview(showBackground = false)
private fun NegativeCommitBottomSheetDialogPreview() {
    // Centred preview with a negative button that has an empty label and a message taken from
    // resources.
    AppTheme {
        Box(contentAlignment = Alignment.Center) {
            // An empty label is still drawn as a full-width negative button.
            CommitBottomSheet(
                title = "",
                text = stringResource(R.string.message_error_load_parcel_lov),
                negative = Pair("") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun PositiveNegativeCommitBottomSheetDialogPreview() {
    // Centred preview with yes and no buttons whose labels come from resources.
    AppTheme {
        Box(contentAlignment = Alignment.Center) {
            // Both positive and negative are set, so they are drawn side by side.
            CommitBottomSheet(
                title = "",
                text = stringResource(R.string.message_data_loading),
                negative = Pair(stringResource(R.string.label_no)) {},
                positive = Pair(stringResource(R.string.label_yes)) {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditTextSettingSheetPreview() {
    // Text editor preview with the keyboard hidden and a remembered starting value.
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            // isCommitOnSoftEnterPress keeps its default, so this preview also registers the key
            // listener.
            EditTextBottomSheet(
                title = "Setting Value 1",
                question = "Description value",
                isShowKeyboard = false,
                valueState = remember { mutableStateOf("Value") },
                positive = Pair("OK") { _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditBooleanSettingSheetPreview() {
    // Boolean editor preview starting at true.
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            // The remembered Boolean state selects the Boolean editor; no key listener is
            // registered.
            EditBooleanBottomSheet(
                title = "Setting Value 2",
                question = "Description value",
                valueState = remember { mutableStateOf(true) },
                positive = Pair("OK") { _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EditValueSettingSheetPreview() {
    // Number editor preview.
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            // mutableStateOf(7) makes a MutableState<Int>, which selects the Int overload. That
            // overload requires keyboardCorrector.
            EditValueBottomSheet(
                title = "Setting Value 2",
                question = "Description Integer value",
                isShowKeyboard = false,
                valueState = remember { mutableStateOf(7) },
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
                positive = Pair("OK") { _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun ListSettingSheetPreview() {
    // String list preview; selection 1 is the second option because indexes start at zero.
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            // OK would commit (1, "Option 2") through FlowListBottomSheet.
            StringListBottomSheet(
                title = "Setting Value 2",
                question = "Description Integer value",
                selectedValueState = remember { mutableStateOf(1) },
                values = listOf("Option 1", "Option 2", "Option 3"),
                positive = Pair("OK") { _, _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun EmptyListSheetPreview() {
    // Empty list preview with a selection that points past the end.
    AppThemePreview {
        Box(contentAlignment = Alignment.Center) {
            // With no values, OK would commit (1, null), because the lookup uses getOrNull.
            StringListBottomSheet(
                title = "Setting Value 2",
                question = "Description Integer value",
                selectedValueState = remember { mutableStateOf(1) },
                values = listOf(),
                positive = Pair("OK") { _, _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}

@Composable
@Preview(showBackground = false)
private fun ChipListGridBottomSheetPreview() {
    // Chip grid preview with two columns and no selection state.
    AppThemePreview {
        // Ten chips, each labelled with its own number, nothing selected.
        val data = (1..10).toList()
        Box(contentAlignment = Alignment.Center) {
            // Each chip's label is its number, and OK would commit (null, null) because there is
            // no selection state.
            ChipGridListBottomSheet(
                title = "Setting Value 2",
                columnCount = 2,
                values = data,
                textItem = { _, value -> "$value" },
                positive = Pair("OK") { _, _ -> },
                negative = Pair("Cancel") {}
            )
        }
    }
}
