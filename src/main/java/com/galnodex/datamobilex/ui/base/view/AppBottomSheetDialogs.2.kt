package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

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
        // When the caller passes no state, the sheet keeps its own remembered state, starting at
        // SUCCESS, which the caller cannot read or change.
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
    // This call has no text argument, and this function's text has no default, so it cannot
    // resolve to itself; it goes to an overload that takes the body as a trailing content lambda.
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
        // The plain text becomes the dialog body here, drawn as HintText, rather than being passed
        // on as a parameter.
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
        // As in CommitBottomSheet, the default state is remembered per call site and starts at
        // SUCCESS.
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
    // Only positive and negative actions are forwarded, so this variant never shows a neutral
    // button. The icon and button orientation are passed through unchanged.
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
