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
        // getOrNull means an index outside values passes a null item instead of throwing; a null
        // index also gives a null item.
        positive?.second?.invoke(index, index?.let { values.getOrNull(it) })
    }
    // The caller's bottomContent is not passed straight through; it is wrapped with the question
    // and buttons below.
    GridListBottomSheetContent(
        scrollState = scrollState,
        bottomSheetState = state,
        selectedValueState = selectedValueState,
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
                // The caller's bottomContent is drawn first, so it sits above the question and the
                // action buttons in the same column.
                bottomContent?.invoke()
                BottomContentSheet(
                    question = question,
                    positive = positive?.let {
                        // The lambda reads selectedValueState.value when the button is pressed,
                        // not when it is composed, so the positive action always gets the
                        // selection current at click time.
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
    HintSmallText(question)
}
