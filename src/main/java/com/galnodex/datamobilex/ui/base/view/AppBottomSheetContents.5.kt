package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator

/**
 * BottomSheet вертикального списка
 *
 * @param state [LazyListState]
 * @param isItemsClickable Элементы списка кликабельны
 * @param selectedItemPositionState Состояние позиции выбранного элемента
 * @param dataState Состояние контента
 * @param isHasSearch Признак для отображения поиска
 * @param title Заголовок
 * @param T Тип элемента списка
 * @param values Значения
 * @param canBeEmpty Может быть выбрано пустое знанчение
 * @param validators Функция валидации
 * @param onSelect Callback выбора элемента
 * @param content Контент, который будет размещен под списком
 * @param topContent Верхний контент
 * @param bottomContent Нижний контент
 */
@Composable
fun <T> VerticalListBottomSheetContent(
    state: LazyListState = rememberLazyListState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, T) -> Unit)? = null,
    textItem: (Int, T) -> String,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    /* Текущая позиция скрола списка по индексу элемента списка */
    val scrollState = state as ScrollableState
    /* Состояние искомого значения */
    val searchValueState = remember { mutableStateOf<String?>(null) }
    // The search text is not used to filter values here; every value is always listed, and the
    // text only reaches validateItem.
    TitleBottomSheetContent(
        title = title,
        searchValueState = searchValueState,
        scrollState = scrollState,
        topContent = topContent,
        bottomContent = bottomContent,
        isHasSearch = isHasSearch,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = state,
                reverseLayout = false,
            ) {
                // No key is given, so rows are identified by position, and the stored selection is
                // an index into values rather than the item itself.
                itemsIndexed(
                    items = values,
                    key = null,
                ) { index, item ->
                    Card(
                        onClick = {
                            if (
                                isItemsClickable && validateItem(
                                    item = item,
                                    values = values,
                                    canBeEmpty = canBeEmpty,
                                    searchValue = searchValueState.value,
                                    validators = validators,
                                    dataState = dataState,
                                )
                            ) {
                                // The position is stored before onSelect runs, so the callback
                                // already sees the new selection in the shared state.
                                selectedItemPositionState?.also { state ->
                                    state.value = index
                                }
                                onSelect?.also { it(index, item) }
                            }
                        },
                        enabled = isItemsClickable,
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = selectedItemPositionState?.value?.let {
                                // Only the row whose index equals the stored position is
                                // highlighted; with no state or a null position every row uses
                                // surfaceVariant.
                                when (it == index) {
                                    true -> MaterialTheme.colorScheme.primaryContainer
                                    else -> MaterialTheme.colorScheme.surfaceVariant
                                }
                            } ?: MaterialTheme.colorScheme.surfaceVariant,
                        )
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // The same validateItem check used for clicks is run while drawing, so
                            // the strike-through marks exactly the rows a click will reject.
                            Text(
                                text = textItem(index, item),
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.Bold,
                                textDecoration = when (
                                    validateItem(
                                        item = item,
                                        values = values,
                                        canBeEmpty = canBeEmpty,
                                        searchValue = searchValueState.value,
                                        validators = validators,
                                        dataState = dataState,
                                    )
                                ) {
                                    true -> TextDecoration.None
                                    // Crossed-out text marks an item that cannot be chosen with
                                    // the current search text and validators.
                                    false -> TextDecoration.LineThrough
                                }
                            )
                        }
                    }
                }
            }
            // Any data state other than SUCCESS shows the error block below the list; the list
            // itself is still drawn.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    state = dataState,
                )
            }
            // Extra content goes last, below both the list and any error block.
            content?.also {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    it()
                }
            }
        }
    }
}
