package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.data.validator.Validator

/**
 * Bottom Sheet со списком значений
 * @param state Состояние Bottom Sheet
 */

@Composable
fun <T> ListBottomSheet(
    state: MutableState<BottomSheetData> = remember {
        // By default the sheet starts in the SUCCESS state.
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
    validators: List<Validator<T>?>? = null,
    positive: Pair<String, (index: Int?, value: T?) -> Unit>? = null,
    negative: Pair<String, (() -> Unit)>? = null,
    content: (@Composable () -> Unit)? = null
) {

    // Resolves the value from the index at commit time. A null index gives a null value, and an
    // index outside values also gives null rather than throwing. Without a positive action,
    // committing does nothing.
    val commit: (Int?) -> Unit = { index: Int? ->
        positive?.second?.invoke(index, if (index != null) values.getOrNull(index) else null)
    }

    ListBottomSheetContent(
        scrollState = scrollState,
        state = state,
        selectedValueState = selectedValueState,
        title = title,
        values = values,
        validators = validators,
        onSelect = onSelect,
        textItem = textItem,
        content = content,
        bottomContent = @Composable {
            // The positive button reads selectedValueState when clicked, not when composed, so it
            // commits the latest selection. With no selectedValueState it commits a null index.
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
