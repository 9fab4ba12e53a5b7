package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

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

    // Key handling gets the same state object the footer reads, so keys and buttons follow one set
    // of enabled flags. An absent button pair passes a null action. When no state is supplied, the
    // default is remembered inside this call, so callers have no handle to change the flags.
    listenKeyNavigation(
        state = state,
        isNeedListenKeysForButtonActions = isNeedListenKeysForButtonActions,
        positiveAction = positive?.second,
        neutralAction = neutral?.second,
        negativeAction = negative?.second
    )

    // The enabled flags are read from state.value inside the footerContent lambda. In Compose, a
    // state read inside a composable lambda ties recomposition to the scope that runs it. A change
    // to the flags then updates the buttons without rebuilding the title or the content.
    TitleBottomSheetContent(
        title = title,
        icon = icon,
        content = content,
        footerContent = {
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
