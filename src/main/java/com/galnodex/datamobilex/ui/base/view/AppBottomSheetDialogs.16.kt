package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.data.validator.Validator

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

    // An index outside values, or a null index, gives a null item but still passes the index
    // through. Without a positive button this does nothing.
    val handleSelect: (Int?) -> Unit = { number ->
        positive?.second?.invoke(number, number?.let { values.getOrNull(it) })
    }

    FlowListBottomSheetContent(
        scrollState = scrollState,
        isItemsClickable = isItemsClickable,
        isHasSearch = isHasSearch,
        state = state,
        onSelect = onSelect,
        selectedValueState = selectedValueState,
        title = title,
        values = values,
        canBeEmpty = canBeEmpty,
        textItem = textItem,
        validators = validators,
        topContent = topContent,
        content = content
    ) {
        // Button enablement comes from state.value, so updating the shared state toggles the
        // buttons on the next recomposition.
        BottomContentSheet(
            question = question,
            positive = positive?.let {
                // The click reads selectedValueState when pressed, not when composed, so the
                // positive action receives the current selection. With no selectedValueState, it
                // receives null for both index and item.
                Pair(it.first, remember(handleSelect, selectedValueState) {
                    { handleSelect(selectedValueState?.value) }
                })
            },
            negative = negative,
            positiveEnabled = state.value.isPositiveEnabled,
            negativeEnabled = state.value.isNegativeEnabled
        )
    }
}
