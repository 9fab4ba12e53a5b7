package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// Commit bottom sheet whose body is a text with chips; the rest is forwarded to CommitBottomSheet.
@Composable
fun CommitBottomSheetWithChips(
	dataState: MutableState<BottomSheetData> = remember {
		// The default state is remembered per call site, so it survives recomposition and starts
		// as SUCCESS; a caller that never passes its own state has no handle to change it later.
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
	// Only the content slot is fixed here; every button, style and layout argument passes through
	// unchanged, so defaults match CommitBottomSheet's except orientation.
	CommitBottomSheet(
		dataState = dataState,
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
