/*
 * Turns a tapped settings item into either a direct commit or a bottom sheet for editing it.
 * Boolean items commit at once, while other Detail items are mapped by getBasicBottomSheetContent
 * to a text, int or float editor, with a slider variant when the item's rule has a range. List and
 * multi-select items get their own selection sheets, built inside coroutines launched on the
 * caller's scope. Each sheet gets a fresh dataState set to SUCCESS. Every accept action calls the
 * matching commit callback, and the same AppBottomSheetState that showed the sheet is then told to
 * hide it. SettingSheet is a composable frame whose accept button follows a dataState in the same
 * way.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.ListItem
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.Detail.MultiSelectListItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Must be called from a coroutine. When the item has no hint it shows nothing; otherwise the sheet
 * shows the item's title together with its hint text.
 */
suspend fun showSettingsHint(
    bottomSheetState: AppBottomSheetState,
    item: SettingsItem
) {
    item.hint?.let { hint ->
        bottomSheetState.show(
            AppBottomSheetState.Content.Hint(
                title = item.title,
                hint = hint
            )
        )
    }
}

/**
 * The BooleanItem branch comes before the general Detail<*> branch, so a boolean setting never
 * opens a sheet. It passes item.isChecked as it stands, so any flipping of the value is left to
 * onBooleanCommit. Items that are not Detail fall to Unit and are ignored.
 */
fun handleSettingsItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    item: SettingsItem,
    onBooleanCommit: (item: Detail.BooleanItem, isChecked: Boolean) -> Unit,
    onStringCommit: (item: Detail.StringItem, newString: String?) -> Unit,
    onIntCommit: (item: Detail.IntItem, newInt: Int?) -> Unit,
    onFloatCommit: (item: Detail.FloatItem, newFloat: Float?) -> Unit
) = when (item) {
    is Detail.BooleanItem -> onBooleanCommit(item, item.isChecked)
    is Detail<*> -> showSettingsBottomSheet(
        resourcesProvider = resourcesProvider,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        item = item,
        onStringCommit = onStringCommit,
        onIntCommit = onIntCommit,
        onFloatCommit = onFloatCommit
    )
    else -> Unit
}

/**
 * Opens a single-choice sheet over item.data. Building and showing the sheet happen in a coroutine
 * on the main dispatcher, so this function returns before the sheet appears.
 */
fun <T> handleSettingsListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    item: ListItem<T>,
    onCommit: (item: ListItem<T>, value: T, selectedIndex: Int?) -> Unit
) {
    coroutineScope.launch(Dispatchers.Main) {
        // A new state per opening starts at SUCCESS, so the sheet never inherits a loading or
        // error state from an earlier sheet.
        val dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
        // -1 stands for no selection when the item has no selectedIndex. The sheet writes the
        // user's choice into this state.
        val selectedIndex = mutableStateOf(item.selectedIndex ?: -1)

        bottomSheetState.show(AppBottomSheetState.Content.SelectFromFlowList(
            dataState = dataState,
            selectedValueState = selectedIndex,
            title = item.title,
            values = item.data,
            canBeEmpty = item.canBeEmpty,
            textItem = { index: Int, value: T -> item.textItem(index, value) },
            positive = Pair(
                resourcesProvider.getString(R.string.action_accept)
            ) { selectedIndex: Int, _: T ->
                coroutineScope.launch(Dispatchers.Main) {
                    // Commits the element at the chosen index together with that index. For
                    // example, data [a, b, c] and a choice of 1 give onCommit(item, b, 1).
                    onCommit(
                        item,
                        item.data[selectedIndex ?: 0],
                        selectedIndex
                    )
                    // Hiding runs after onCommit in the same coroutine, so the commit has returned
                    // before the sheet closes.
                    bottomSheetState.hide()
                }
            }
        ))

    }
}

/**
 * Opens a multi-choice sheet over item.data. As with the single list, the work runs in a coroutine
 * on the main dispatcher.
 */
fun <T> handleSettingsMultiListItemClick(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    item: MultiSelectListItem<T>,
    onCommit: (
        item: MultiSelectListItem<T>,
        value: List<T>,
        selectedIndexes: List<Int>
    ) -> Unit
) {
    coroutineScope.launch(Dispatchers.Main) {
        val dataState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
        // toMutableStateList makes a new snapshot list, so ticking rows in the sheet does not
        // change item.selectedIndexes. The state is null when the item has no selection list.
        val selectedIndex = item.selectedIndexes?.toMutableStateList()

        // This variant takes no canBeEmpty flag. The positive lambda receives the chosen indexes
        // and two value lists, and ignores both value lists.
        bottomSheetState.show(
            AppBottomSheetState.Content.MultiSelectFromFlowList(
                dataState = dataState,
                selectedValueState = selectedIndex,
                title = item.title,
                values = item.data,
                textItem = { index: Int, value: T -> item.textItem(index, value) },
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept)
                ) { selectedIndexes: List<Int>, _: List<T>, _: List<T> ->
                    selectedIndexes?.let {
                            // This launch names no dispatcher, so it runs on the scope's own
                            // context rather than forcing Main as the other commits do.
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                // Unlike the single list, the sheet is hidden before the commit.
                                // The full data list is passed along with the indexes, so the
                                // receiver picks entries by index. For example, data [a, b, c]
                                // with indexes [0, 2] means a and c.
                                onCommit(item, item.data, it)
                            }
                    }
                },
            )
        )
    }
}

/**
 * Wraps each commit callback so that accepting commits and then hides the sheet, both on the main
 * dispatcher. It then asks getBasicBottomSheetContent for the editor.
 */
fun showSettingsBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    item: Detail<*>,
    onStringCommit: (item: Detail.StringItem, newString: String?) -> Unit,
    onIntCommit: (item: Detail.IntItem, newInt: Int?) -> Unit,
    onFloatCommit: (item: Detail.FloatItem, newFloat: Float?) -> Unit
) {
    val onStringCommitWithHide: (Detail.StringItem, String?) -> Unit = { changedItem, newItem ->
        coroutineScope.launch(Dispatchers.Main) {
            onStringCommit(changedItem, newItem)
            bottomSheetState.hide()
        }
    }

    val onIntCommitWithHide: (Detail.IntItem, Int?) -> Unit = { changedItem, newItem ->
        coroutineScope.launch(Dispatchers.Main) {
            onIntCommit(changedItem, newItem)
            bottomSheetState.hide()
        }
    }

    val onFloatCommitWithHide: (Detail.FloatItem, Float?) -> Unit = { changedItem, newItem ->
        coroutineScope.launch(Dispatchers.Main) {
            onFloatCommit(changedItem, newItem)
            bottomSheetState.hide()
        }
    }

    // A null result, for item types without a basic editor, means no sheet is shown and the call
    // does nothing.
    getBasicBottomSheetContent(
        resourcesProvider = resourcesProvider,
        item = item,
        onStringCommit = onStringCommitWithHide,
        onIntCommit = onIntCommitWithHide,
        onFloatCommit = onFloatCommitWithHide
    )?.let {
        // Showing is launched rather than called directly, because this function is not
        // suspending.
        coroutineScope.launch(Dispatchers.Main) {
            bottomSheetState.show(it)
        }
    }
}

/**
 * Builds the sheet content without showing anything or touching other state. The positive lambdas
 * call the given callbacks with the original item and the edited value.
 */
fun getBasicBottomSheetContent(
    resourcesProvider: ResourcesProvider,
    item: SettingsItem,
    onStringCommit: (item: Detail.StringItem, newString: String?) -> Unit,
    onIntCommit: (item: Detail.IntItem, newInt: Int?) -> Unit,
    onFloatCommit: (item: Detail.FloatItem, newFloat: Float?) -> Unit
): AppBottomSheetState.Content? = when (item) {
    is Detail.StringItem -> {
        // Starts from the stored string, or from an empty string when data is null. The item's
        // validators, keyboard type, value-change hook and scan flag are passed through unchanged.
        AppBottomSheetState.Content.EditText(
            dataState = mutableStateOf(
                BottomSheetData(state = BottomSheetDataState.SUCCESS)
            ),
            valueState = mutableStateOf(item.data.orEmpty()),
            title = item.title,
            positive = Pair(
                resourcesProvider.getString(R.string.action_accept)
            ) { newItem: String -> onStringCommit(item, newItem) },
            onValueChange = item.onValueChange,
            placeholder = resourcesProvider.getString(R.string.placeholder_textfield_input_value),
            validators = item.validators,
            keyboardType = item.keyboardType,
            isCanScan = item.isCanScan
        )
    }

    is Detail.IntItem -> {
        // A range in the rule selects a bounded slider. Without one, the user gets free numeric
        // entry that uses the same step.
        if (item.rule.range != null) {
            // When data is null the slider starts at the lower bound. For example, range 1..10
            // with no data starts at 1, and the slider runs from range.first to range.last.
            AppBottomSheetState.Content.EditIntSlide(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                valueState = mutableStateOf(item.data ?: item.rule.range.first),
                title = item.title,
                step = item.rule.step,
                minValue = item.rule.range.first,
                maxValue = item.rule.range.last,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept)
                ) { newItem: Int -> onIntCommit(item, newItem) },
                validators = item.validators
            )
        } else {
            // When data is null the entry starts at 0. Keyboard input goes through a
            // KeyboardCorrector with INT_POSITIVE.
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                valueState = mutableStateOf(item.data ?: 0),
                title = item.title,
                step = item.rule.step,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept)
                ) { newItem: Int -> onIntCommit(item, newItem) },
                validators = item.validators,
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        }
    }

    is Detail.FloatItem -> {
        if (item.rule.range != null) {
            // The float range supplies start and endInclusive as the slider bounds, and data falls
            // back to start when null. The rule's step is converted to Float to suit the editor.
            AppBottomSheetState.Content.EditFloatSlide(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                valueState = mutableStateOf(item.data ?: item.rule.range.start),
                title = item.title,
                step = item.rule.step.toFloat(),
                minValue = item.rule.range.start,
                maxValue = item.rule.range.endInclusive,
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept)
                ) { newItem: Float -> onFloatCommit(item, newItem) },
                validators = item.validators
            )
        } else {
            // When data is null the entry starts at 0f. Keyboard input goes through a
            // KeyboardCorrector with FLOAT_ALL_VALUES, and the step is converted to Float as in
            // the slider.
            AppBottomSheetState.Content.EditFloat(
                dataState = mutableStateOf(
                    BottomSheetData(state = BottomSheetDataState.SUCCESS)
                ),
                valueState = mutableStateOf(item.data ?: 0f),
                title = item.title,
                step = item.rule.step.toFloat(),
                positive = Pair(
                    resourcesProvider.getString(R.string.action_accept)
                ) { newItem: Float -> onFloatCommit(item, newItem) },
                validators = item.validators,
                keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
            )
        }
    }

    else -> null
}

/**
 * Frames caller content under a title, with a single centred accept button in the bottom area.
 * When content is null, only the title and the button are passed on.
 */
@Composable
fun SettingSheet(
    modifier: Modifier = Modifier,
    title: String,
    dataState: MutableState<BottomSheetData> = remember {
        // The default state is remembered, so it survives recomposition and starts at SUCCESS. A
        // caller who needs to disable the button must pass its own state.
        mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
    },
    resourcesProvider: ResourcesProvider,
    onCommitClick: () -> Unit,
    content: (@Composable () -> Unit)? = null
) = TitleBottomSheetContent(
    modifier = modifier,
    title = title,
    bottomContent = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The button is enabled only while dataState holds SUCCESS. Setting the state to any
            // other value greys out accept until it returns to SUCCESS.
            AppButton(
                text = resourcesProvider.getString(R.string.action_accept),
                onClick = onCommitClick,
                enabled = dataState.value.state == BottomSheetDataState.SUCCESS,
                style = positiveFilledButtonStyle()
            )
        }
    },
    content = content
)
