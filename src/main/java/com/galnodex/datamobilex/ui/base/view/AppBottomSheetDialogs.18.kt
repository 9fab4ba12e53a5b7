package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.galnodex.datamobilex.data.validator.Validator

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
        // By default the sheet starts in the SUCCESS state, remembered across recompositions at
        // this call site.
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
            // getOrNull makes a null or out-of-range index give a null value instead of throwing.
            // For example, index 5 with 3 values calls positive with (5, null).
            val selectedItem = index?.let { values.getOrNull(it) } // Значение выбранного поля
            // This runs only when positive is set, so without it the button press does nothing.
            positive.second(index, selectedItem) // position, value
        }
    }


    // Сборка экрана нижней всплывающей панели.
    GridListChipBottomSheetContent(
        dataState = dataState,
        scrollState = scrollState,
        selectedValueState = selectedValueState,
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

                // The caller's bottomContent is placed above the question and buttons, in a
                // top-aligned column.
                bottomContent?.invoke()

                // Определение позитивного действия (по нажатию определённой кнопки)
                val positiveAction = positive?.first?.let {
                    // The lambda reads selectedValueState.value when the button is pressed, not
                    // when it is composed, so the current selection is passed. Without a
                    // selectedValueState, positive always receives null for both position and
                    // value.
                    it to remember(onClickItem, selectedValueState) {
                        { onClickItem(selectedValueState?.value) }
                    }
                }

                // positiveAction is null when positive or its label is absent.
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
