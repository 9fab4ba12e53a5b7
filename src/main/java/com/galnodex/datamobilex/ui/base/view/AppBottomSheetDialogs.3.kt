package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Bottom sheet with a hint text above an expandable detail. Without an explicit dataState, the
 * state is remembered at this call site and starts as SUCCESS, so the caller cannot change it
 * later.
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
    // All arguments except text and detail pass through unchanged; those two only fill the content
    // slot.
    CommitBottomSheet(
        dataState = dataState,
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
        // Keeps 8dp between hint and detail, plus 8dp below the detail.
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
