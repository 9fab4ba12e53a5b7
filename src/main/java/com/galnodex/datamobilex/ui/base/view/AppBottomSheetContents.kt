/*
 * Builds the bodies of bottom sheets with Jetpack Compose. AppBottomSheetContent stacks a fixed
 * top slot, a main slot that gives way and may scroll, and a fixed bottom slot.
 * TitleBottomSheetContent fills the top slot with a title and optional search, and every list,
 * grid and editor sheet here is wrapped in it. Editors keep their value in a MutableState owned by
 * the caller and report validation through a shared MutableState<BottomSheetData>, which
 * validateEditValue or validateRangeValues fills from the validator list and which each sheet
 * shows through ErrorContent while its state is not SUCCESS. Number editors pair the value with a
 * separate TextFieldValue state for the field, so every button, slider or text handler writes
 * both, and where a sheet commits it does so from the keyboard Done action.
 * BottomSheetSearchContent passes typed search text on after a 500 ms pause in typing, or at once
 * with the Search key.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.cardContentEnd
import com.galnodex.datamobilex.theme.cardContentStart
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.remember
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.data.validator.Validator
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import androidx.compose.foundation.layout.width
import com.galnodex.datamobilex.theme.LocalResources
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.ext.isImeVisible
import com.galnodex.datamobilex.ui.base.view.appcalendar.getDefaultCalendarStyle
import java.util.Date
import kotlin.ranges.ClosedRange
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.text.input.TextFieldValue
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.theme.reliefSecondary
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.data.validator.BarcodeTemplateRangeIntValidator
import kotlin.Pair
import com.galnodex.datamobilex.data.validator.Validator.ValidateResultState
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import com.galnodex.datamobilex.common.extensions.formatToFloatOnValueChange
import kotlin.ranges.coerceAtLeast
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.textFieldFilledLightBorder
import java.util.Timer
import java.util.TimerTask
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview

// Lays out a title row with an icon above a scrollable hint text inside a padded column.
@Composable fun HintContent(
    title: String,
    hint: String,
) {
    // The outer column carries the shared card side paddings and sets no height of its own, so the
    // title row keeps its natural height and the hint column below gets whatever height the parent
    // has left.
    Column(
        modifier = Modifier
            .padding(
                PaddingValues(
                    start = AppPadding.cardContentStart,
                    end = AppPadding.cardContentEnd
                )
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the title all the row width the 46 dp icon does not need, so a long
            // title wraps onto more lines instead of pushing the icon out of the row.
            TitleText(
                title,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 12.dp)
                    .weight(1f)
            )

            // The image has a null contentDescription, so accessibility services treat it as
            // decoration and skip it.
            Image(
                painter = painterResource(id = R.drawable.icon_hint_dog),
                contentDescription = null,
                modifier = Modifier.size(46.dp)
            )
        }

        // weight(1f, fill = false) lets this column take at most the height left under the title
        // row without being stretched to it. A hint taller than that space scrolls inside the
        // column, while a short hint keeps its own height.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HintText(hint)
        }
    }
}

// Bottom sheet content: an optional top section, an optional main section that may scroll
// and an optional bottom section, laid out in one column.
@Composable
fun AppBottomSheetContent(
    modifier: Modifier = Modifier,
    scrollState: ScrollableState = androidx.compose.foundation.rememberScrollState(),
    isNeedApplyScrollState: Boolean = true,
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {
    // wrapContentHeight lets the sheet be only as tall as its three slots need, up to the height
    // the parent allows.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered once and shared by all three slots, so top, main and bottom content line up
        // on the same card start and end insets. No vertical padding is added here; spacing
        // between slots comes from the 4 dp spacers.
        val values = remember {
            PaddingValues(
                start = AppPadding.cardContentStart,
                top = 0.dp,
                end = AppPadding.cardContentEnd,
                bottom = 0.dp
            )
        }
        // This wrapper box is laid out even when topContent is null; it then has no children and
        // takes no height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            if (topContent != null) {
                Column(
                    modifier = Modifier
                        .padding(values),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    topContent()
                    // The 4 dp gap below the top content separates it from the main slot, and it
                    // exists only when topContent does.
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
        // Only this slot is weighted, so the top and bottom slots are measured first at full size
        // and the main slot gets the height that remains. This keeps the title and bottom actions
        // visible while long content shrinks and scrolls, and fill = false keeps short content
        // from being stretched.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f, fill = false)
        ) {
            if (content != null) {
                Box(
                    modifier = Modifier
                        .padding(values)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .then(
                            // Scrolling is applied only when asked for and the state supports it
                            if (isNeedApplyScrollState && scrollState is androidx.compose.foundation.ScrollState) {
                                // verticalScroll comes after padding in the chain, so the side
                                // padding stays fixed and only the content inside it scrolls.
                                Modifier.verticalScroll(scrollState)
                            } else {
                                // LazyListState and LazyGridState, which the list and grid sheets
                                // pass, fail the ScrollState check and land here. Those sheets
                                // therefore get no outer scroll and scroll only inside their own
                                // lazy layout.
                                Modifier
                            }
                        )
                ) {
                    content()
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            if (bottomContent != null) {
                Column(
                    modifier = Modifier
                        .padding(values),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Mirrors the top spacer: 4 dp above the bottom content, present only when
                    // bottomContent is given.
                    Spacer(modifier = Modifier.height(4.dp))
                    bottomContent()
                }
            }
        }
    }
}

/**
 * Puts a title row, an optional trailing icon and an optional search into the top slot of
 * AppBottomSheetContent, and passes the scroll settings, the bottom content and the main content
 * straight through. The search value state belongs to the caller, while the flag for whether the
 * search is open is kept here.
 */
@Composable
fun TitleBottomSheetContent(
    modifier: Modifier = Modifier,
    scrollState: ScrollableState = rememberScrollState(),
    isNeedApplyScrollState: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    title: String,
    searchValueState: MutableState<String?>? = null,
    isHasSearch: Boolean = false,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Whether the search is open: local to this composable, false at first, and handed as a
    // MutableState to SearchBottomSheetContent, which can therefore change it. While it is true
    // the title and icon are left out of the row.
    val isSearchActive = remember { mutableStateOf(false) }

    // Верхняя строка с заголовком и возможным поиском
    AppBottomSheetContent(
        modifier,
        scrollState,
        isNeedApplyScrollState,
        {
            // The title row and the caller's top content share one column inside the fixed top
            // slot, so neither of them scrolls with the main content.
            Column {
                Row(
                    modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Анимированное отображение поиска
                    AnimatedVisibility(
                        visible = isHasSearch && isSearchActive.value
                    ) {
                    }

                    // Заголовок
                    if (!isSearchActive.value) {
                        // weight(1f) gives the title whatever width the icon and search leave,
                        // which keeps both of them at the row's end.
                        TitleText(title, Modifier.weight(1f))
                        icon?.invoke()
                    }

                    // Поиск (если есть)
                    if (isHasSearch) {
                        // Composed whenever isHasSearch is true, open or closed, and given both
                        // the open flag and the caller's search value state.
                        SearchBottomSheetContent(isSearchActive, searchValueState)
                    }
                }

                // Верхнее содержимое (если есть)
                topContent?.let {
                    // The caller's top content sits under the title row and stays fixed while the
                    // main slot scrolls.
                    it()
                    // A Spacer built only from padding has no size of its own, so bottom = 12.dp
                    // gives it a height of 12 dp.
                    Spacer(modifier = Modifier.padding(bottom = 12.dp))
                }
            }
        },
        bottomContent,
        content
    )
}

/**
 * Shows items as wrapping chips with optional search, selection and validation. The chips are
 * drawn by FlowListItemsContent, which receives the search text, the selection state, the
 * validators and dataState. The title sheet's own scroll is turned off and the same ScrollState is
 * attached to the inner column instead.
 */
@Composable
fun <T> FlowListBottomSheetContent(
    scrollState: ScrollState = rememberScrollState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, value: T) -> Unit)? = null,
    textItem: (Int, value: T) -> String,
    content: @Composable (() -> Unit)? = null,
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
) {
    // The search text for this sheet, null until a search is applied. It is handed both to the
    // title's search and to the item content.
    val searchValueState = remember { mutableStateOf<String?>(null) }

    // The list scrolls on its own below, so the title sheet does not scroll its content.
    TitleBottomSheetContent(
        scrollState = scrollState,
        isNeedApplyScrollState = false,
        title = title,
        searchValueState = searchValueState,
        isHasSearch = isHasSearch,
        topContent = topContent,
        bottomContent = bottomContent
    ) {
        // The error line and the extra content sit in this scrolled column together with the
        // chips, so they move with the list instead of staying pinned below it.
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SizeMode.Expand makes the row take the full width. Chips wrap to a new line when the
            // next one does not fit, with 16 dp between chips in both directions.
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                // FlowListItemsContent returns a composable function instead of drawing anything.
                // The trailing () calls it at once inside the FlowRow, so the chips become the
                // row's children.
                FlowListItemsContent(
                    values = values,
                    textItem = textItem,
                    searchValueState = searchValueState,
                    selectedItemPositionState = selectedItemPositionState,
                    isItemsClickable = isItemsClickable,
                    canBeEmpty = canBeEmpty,
                    onSelect = onSelect,
                    validators = validators,
                    dataState = dataState
                )()
            }
            // The error line follows the chips for any state other than SUCCESS, so a WARNING is
            // shown here as well.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            if (content != null) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    content.invoke()
                }
            }
        }
    }
}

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
    /* Состояние искомого значения */
    val searchValueState = remember { mutableStateOf<String?>(null) }
    // No isNeedApplyScrollState is passed, but a LazyListState is not a ScrollState, so the main
    // slot still gets no outer scroll. The same state drives the LazyColumn below.
    TitleBottomSheetContent(
        title = title,
        searchValueState = searchValueState,
        scrollState = state,
        topContent = topContent,
        bottomContent = bottomContent,
        isHasSearch = isHasSearch,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The LazyColumn scrolls on its own with state. The error line and the content after
            // it are laid out in the surrounding column, not inside the lazy list.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = state,
                reverseLayout = false,
            ) {
                // With key = null each row is keyed by its position, so the selected index refers
                // to a position in values. If values is reordered, the highlight stays on the
                // index and not on the item.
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
                                // Selection and onSelect happen only for enabled cards whose item
                                // passes validateItem. Any validator that returns ERROR blocks the
                                // tap, while a WARNING does not.
                                selectedItemPositionState?.also { state ->
                                    state.value = index
                                }
                                // onSelect runs after the selection state is written, so code
                                // reacting to it already sees the new index.
                                onSelect?.also { it(index, item) }
                            }
                        },
                        enabled = isItemsClickable,
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = selectedItemPositionState?.value?.let {
                                // The stored index is compared with this row's index. With no
                                // selection state, or no index selected yet, every card uses
                                // surfaceVariant.
                                when (it == index) {
                                    true -> Material3Theme.colorScheme.primaryContainer
                                    else -> Material3Theme.colorScheme.surfaceVariant
                                }
                            } ?: Material3Theme.colorScheme.surfaceVariant,
                        )
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            Text(
                                text = textItem(index, item),
                                style = Material3Theme.typography.bodyLarge,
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
                                    // Valid items are drawn plain and items rejected by a
                                    // validator are struck through. The same validateItem check
                                    // runs here on every composition of the row, and again on each
                                    // tap.
                                    true -> TextDecoration.None
                                    false -> TextDecoration.LineThrough
                                }
                            )
                        }
                    }
                }
            }
            // The error line and the extra content stay fixed under the list inside the main slot,
            // while the rows above them scroll.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    dataState = dataState,
                )
            }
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

// Titled bottom sheet with a grid of chips, an error line and optional extra content below.
@Composable
fun <T> GridListChipBottomSheetContent(
    dataState: MutableState<BottomSheetData>,
    scrollState: LazyGridState = rememberLazyGridState(),
    selectedItemPositionState: MutableState<Int?>? = null,
    isItemsClickable: Boolean = true,
    title: String,
    columnCount: Int = 2,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: (index: Int, item: T) -> String,
    itemTrailingContent: ((index: Int, item: T) -> @Composable () -> Unit)? = null,
    onSelect: ((index: Int, item: T) -> Unit)? = null,
    validators: List<Validator<T>>? = null,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // No isHasSearch is passed, so this sheet never shows search. Its LazyGridState fails the
    // ScrollState check, so the main slot gets no outer scroll.
    TitleBottomSheetContent(
        title = title,
        scrollState = scrollState,
        topContent = topContent,
        bottomContent = bottomContent,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // GridCells.Fixed splits the width into columnCount equal columns and fills rows left
            // to right, so 5 chips in 2 columns make 3 rows with a single chip in the last one.
            // Each cell is drawn by calling the function returned from GridListChipItemContent
            // with the item scope and the index.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnCount),
                state = scrollState,
                content = {
                    items(
                        count = values.size,
                        itemContent = { i -> GridListChipItemContent(
                            values = values,
                            selectedItemPositionState = selectedItemPositionState,
                            textItem = textItem,
                            itemTrailingContent = itemTrailingContent,
                            isItemsClickable = isItemsClickable,
                            canBeEmpty = canBeEmpty,
                            onSelect = onSelect,
                            validators = validators,
                            dataState = dataState
                        )(this, i) }
                    )
                }
            )
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            if (content != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    content()
                }
            }
        }
    }
}

// Lays out a titled bottom sheet with a grid of selectable items, an error view
// when the data is not loaded successfully and optional content below the grid.
@Composable
fun GridListBottomSheetContent(
    state: LazyGridState = rememberLazyGridState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int?>,
    title: String,
    icon: @Composable (() -> Unit)? = null,
    columnCount: Int = 3,
    values: List<BottomSheetGridItem>,
    validators: List<Validator<BottomSheetGridItem>>? = null,
    onDrawItem: (@Composable (Int, BottomSheetGridItem) -> BottomSheetGridItemDetails)? = null,
    onSelect: ((Int, BottomSheetGridItem) -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null
) {
    // Handler для предотвращения многократных нажатий (debounce)
    val singleEventHandler = remember {
        // Remembered, so every grid item shares one handler instance for as long as the sheet
        // stays in composition.
        SingleEventHandler(300L) // 300 мс защита от быстрых тапов
    }
    
    // The LazyGridState passed as the scroll state leaves the main slot unscrolled, so only the
    // grid scrolls. No search is shown because isHasSearch keeps its false default.
    TitleBottomSheetContent(
        scrollState = state,
        icon = icon,
        title = title,
        topContent = topContent,
        bottomContent = bottomContent,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // GridListItemsContent returns the LazyGridScope body itself, so it is passed
                // straight in as the grid content. A null onSelect becomes a no-op, so the items
                // always get a callback. With the default 3 columns, 7 items make 3 rows.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnCount),
                    state = state,
                    content = GridListItemsContent(
                        values = values,
                        selectedItemPositionState = selectedItemPositionState,
                        singleEventHandler = singleEventHandler,
                        validators = validators,
                        onDrawItem = onDrawItem,
                        dataState = dataState,
                        onSelect = onSelect ?: { _, _ -> }
                    )
                )
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(modifier = Modifier.padding(top = 8.dp), dataState = dataState)
                }
                content?.let {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        contentAlignment = Alignment.TopStart,
                        content = { it() }
                    )
                }
            }
        }
    )
}

/**
 * Edits free text in one field, with optional barcode input, a length counter and validation.
 * Typing, clearing and scanned barcodes all go through one onValueChange, which lets
 * onValueChangeCallback replace the text, stores the result and then validates it.
 */
@Composable
fun EditTextBottomSheet(
    scrollState: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    textState: MutableState<String>,
    dataState: MutableState<BottomSheetData>,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int? = null,
    onValueChangeCallback: ((String) -> String)? = null,
    onCommit: (String) -> Unit,
    validators: List<Validator<String>>? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    isCanScan: Boolean = false,
) {
    // The activity is used only by the scan icon, which sends it a floating scan button click.
    val activity = LocalActivity.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val barcodeEventBus = LocalActivityEventBus.current
    // Remembered, so the same requester reaches the field across recompositions and focus can be
    // requested on entry.
    val focusRequester = remember { FocusRequester() }
    // The callback may return a different string, and only that string is stored and validated.
    // With no callback the typed text is stored as it is.
    val onValueChange = { text: String ->
        textState.value = (onValueChangeCallback?.invoke(text) ?: text)
        validateEditValue(textState, validators, dataState)
    }

    // Runs once when the sheet enters composition. Focus is requested first, then the keyboard is
    // shown or hidden according to isShowKeyboard, so even with the keyboard hidden the field is
    // focused.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        if (isShowKeyboard) {
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // Validates the starting text once, so a prefilled invalid value shows its error and blocks
    // Done before any edit. With no validators dataState keeps whatever the caller gave it.
    LaunchedEffect(Unit) {
        validateEditValue(textState, validators, dataState)
    }

    // The collector exists only while isCanScan is true. If the flag turns false, the effect
    // leaves composition and its coroutine, together with the collection, is cancelled.
    if (isCanScan) {
        LaunchedEffect(Unit) {
            // collect suspends for as long as the sheet stays composed. Each BarcodeScanned event
            // replaces the whole text with the barcode instead of appending to it, and all other
            // events are ignored.
            barcodeEventBus.eventFlow.collect { event ->
                if (event is AppEvent.BarcodeScanned) {
                    onValueChange(event.barcodeArgs.barcode)
                }
            }
        }
    }

    // True for both ERROR and WARNING, so the field is drawn as in error even though a WARNING
    // still lets Done commit. derivedStateOf makes readers recompose only when this result flips.
    val isErrorState by remember {
        derivedStateOf {
            arrayOf(
                BottomSheetDataState.ERROR,
                BottomSheetDataState.WARNING
            ).contains(dataState.value.state)
        }
    }

    // topContent is not handed to the title sheet. It is drawn inside the main slot above the
    // field, so it scrolls together with the field instead of staying fixed.
    TitleBottomSheetContent(
        scrollState = scrollState,
        title = title,
        bottomContent = bottomContent
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            topContent?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    it()
                }
            }

            AppTextField(
                modifier = Modifier.fillMaxWidth(),
                value = textState.value,
                placeholder = placeholder,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                onValueChange = onValueChange,
                trailingContent = if (textState.value.isEmpty()
                    && isCanScan
                ) {
                    // The scan icon appears only while the field is empty and scanning is allowed.
                    // As soon as any text is present, the trailing slot is null.
                    textFieldIcon(
                        iconId = R.drawable.icon_photo,
                        iconTint = MaterialTheme.colors.elementPrimaryVariant,
                        background = MaterialTheme.colors.secondary,
                        onClick = {
                            activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
                        }
                    )
                } else null,
                clearButton = textFieldIconClear(
                    textState = textState,
                    onClick = {
                        onValueChange("")
                    }
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (dataState.value.state != BottomSheetDataState.ERROR) {
                            // Done commits unless the state is ERROR, so a WARNING, a SUCCESS or
                            // an untouched default state all commit the current text.
                            onCommit(textState.value)
                        }
                    }
                ),
                singleLine = singleLine,
                maxLines = maxLines,
                maxLength = maxLength,
                selection = TextRange(textState.value.length),
                focusRequester = focusRequester,
                isError = isErrorState
            )

            // Max length.
            maxLength?.let {
                // Shown only when maxLength is set. It counts String length in UTF-16 chars, so 12
                // characters with maxLength 40 read "12 / 40".
                HintSmallText(
                    text = "${textState.value.length} / $maxLength",
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .align(Alignment.End),
                )
            }

            // Validation message.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    dataState = dataState
                )
            }

            content?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    it()
                }
            }
        }
    }
}

// Bottom sheet that edits a boolean value with two chips, plus the error and custom content shown under them.
@Composable
fun EditBooleanBottomSheet(
    scrollState: ScrollableState = rememberScrollState(),
    title: String,
    valueState: MutableState<Boolean>,
    dataState: MutableState<BottomSheetData>,
    onValueChangeCallback: ((Boolean) -> Boolean)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // The labels of the two chips are read through LocalResources.
    val resourcesProvider = LocalResources.current

    // Remembered and rebuilt only when valueState or onValueChangeCallback changes. The callback
    // may return a different value, so returning false for a tap on the yes chip keeps the no chip
    // checked.
    val onValueChange = remember(valueState, onValueChangeCallback) {
        val block: ((Boolean) -> Unit) = { value ->
            val newValue = onValueChangeCallback?.invoke(value) ?: value
            valueState.value = newValue
        }
        // The labelled return hands the typed lambda back as the result of remember.
        return@remember block
    }
    TitleBottomSheetContent(
        scrollState = scrollState,
        title = title,
        bottomContent = bottomContent
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Because the value is a non-null Boolean, exactly one chip is checked at any
                // time. Each chip's click only routes its own value through onValueChange.
                Chip(
                    modifier = Modifier.weight(1f),
                    text = resourcesProvider.getString(R.string.title_edit_boolean_value_no),
                    style = checkableChipStyle(
                        checked = valueState.value == false,
                        size = ChipSize.USUAL
                    ),
                    isClickable = true,
                    onClick = { onValueChange(false) }
                )
                // An 8 dp gap between the chips. Both chips have weight(1f), so they split the
                // remaining width equally.
                Spacer(modifier = Modifier.width(8.dp))
                Chip(
                    modifier = Modifier.weight(1f),
                    text = resourcesProvider.getString(R.string.title_edit_boolean_value_yes),
                    style = checkableChipStyle(
                        checked = valueState.value == true,
                        size = ChipSize.USUAL
                    ),
                    isClickable = true,
                    onClick = { onValueChange(true) }
                )
            }
            // This sheet never runs validators, so the error shown here is only what the caller or
            // its callback wrote into dataState.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp),
                    dataState = dataState
                )
            }
            content?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = false
                ) {
                    content()
                }
            }
        }
    }
}

/**
 * Edits a date as masked text, with a calendar that can be opened under the field. Typing goes
 * through onValueChangeCallback and then validation. A day picked in the calendar is formatted
 * with the mask, written straight into textState and validated, without passing through the
 * callback.
 */
@Composable
fun EditTextWithCalendarBottomSheetContent(
    state: ScrollableState = rememberScrollState(),
    title: String,
    placeholder: String? = null,
    isShowKeyboard: Boolean,
    dataState: MutableState<BottomSheetData>,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    onValueChangeCallback: ((String) -> String?)? = null,
    onCommit: (String) -> Unit,
    textState: MutableState<String>,
    mask: String,
    dateRange: ClosedRange<Date>,
    validators: List<Validator<String>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Read on each recomposition. The effect keyed on it below reacts whenever the keyboard is
    // shown or hidden.
    val isKeyboardOpen = WindowInsets.isImeVisible
    // The calendar starts closed and is shown only after the trailing icon is tapped.
    val calendarExpanded = remember { mutableStateOf(false) }
    val calendarStyle = getDefaultCalendarStyle()
    val focusManager = LocalFocusManager.current

    // As in the plain text sheet, focus is requested before the keyboard is shown or hidden.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        if (isShowKeyboard) {
            keyboard?.show()
        } else {
            keyboard?.hide()
        }
    }

    LaunchedEffect(Unit) {
        validateEditValue(textState, validators, dataState)
    }

    // Закрываем календарь при открытии клавиатуры
    LaunchedEffect(isKeyboardOpen) {
        // Only an opening keyboard changes anything here; when the keyboard closes, the calendar
        // stays closed until the icon is tapped again.
        if (isKeyboardOpen) {
            calendarExpanded.value = false
        }
    }

    // The callback may return null, in which case the typed text is stored unchanged; otherwise
    // its result replaces the typed text before validation.
    val onValueChange = { newValue: String ->
        var actualVal = newValue
        // Выполняем callback, если определен
        onValueChangeCallback?.let { callback ->
            actualVal = callback(newValue) ?: newValue
        }
        // Валидируем текст
        textState.value = actualVal
        validateEditValue(textState, validators, dataState)
    }

    // Parsed once from the starting text with mask, and empty or unparsable text starts the
    // calendar on the current date. Later typing does not move the calendar; only picking a day
    // updates this value.
    val initialDate =
        remember { mutableStateOf(textState.value?.toDateOrNull(mask) ?: Date()) }
    // An empty mask falls back to the pattern dd.MM.yy, that is two-digit day, month and year
    // joined by points. The picked date is then stored in initialDate, which the calendar receives
    // as its date.
    val onDateChange: ((Date) -> Unit) = { newDate ->
        val maskStr = mask.ifEmpty { "dd.MM.yy" }
        val dateStr = newDate.toMaskString(maskStr)
        textState.value = dateStr
        validateEditValue(textState, validators, dataState)
        initialDate.value = newDate
    }

    // Covers ERROR and WARNING for the field's look. The Done action below is stricter and commits
    // only on SUCCESS, so in this sheet a WARNING also blocks the commit.
    val hasError =
        dataState.value.state == BottomSheetDataState.ERROR || dataState.value.state == BottomSheetDataState.WARNING

    TitleBottomSheetContent(
        scrollState = state, title = title, bottomContent = bottomContent
    ) {
        Column {
            // Focusing the field closes the calendar, so the keyboard and the calendar are not
            // open at the same time.
            AppTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            calendarExpanded.value = false
                        }
                    },
                value = textState.value ?: "",
                onValueChange = onValueChange,
                isError = hasError,
                textAlign = TextAlign.Start,
                textStyle = MaterialTheme.typography.h4,
                placeholder = placeholder,
                trailingContent = textFieldIcon(
                    iconId = if (calendarExpanded.value) R.drawable.icon_edit_pencil_indicator
                    else R.drawable.icon_calendar
                ) {
                    // Focus is cleared before toggling, so a later tap on the field is a new focus
                    // event and closes the calendar again. While the calendar is open, the icon
                    // shows a pencil.
                    focusManager.clearFocus()
                    calendarExpanded.value = !calendarExpanded.value
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        val isValid = dataState.value.state == BottomSheetDataState.SUCCESS
                        if (!isValid) return@KeyboardActions
                        onCommit(textState.value ?: "")
                    },
                ),
                singleLine = singleLine,
                maxLines = maxLines,
            )
            // Отображаем ошибку
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(
                    modifier = Modifier.padding(top = 8.dp), dataState = dataState,
                )
            }
            if (calendarExpanded.value) {
                // The calendar receives the sheet's scroll state, the date from initialDate and
                // onDateChange for clicked days.
                Calendar(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth(),
                    dateRange = dateRange,
                    date = initialDate.value,
                    calendarStyle = calendarStyle,
                    onCurrentDateClicked = onDateChange,
                    scrollState = state,
                )
            }
            // For a nullable reference, !== null is the same test as != null.
            if (content !== null) {
                // Only 2 dp above the extra content here, where the other sheets use 8 dp.
                Box(modifier = Modifier.fillMaxWidth().padding(top = 2.dp)) {
                    content()
                }
            }
        }
    }
}

/**
 * Контент для редактирования целочисленного значения
 * @param step Шаг увеличения/уменьшения значения
 * @param title Заголовок
 * @param isShowKeyboard Флаг отображения клавиатуры
 * @param state Состояние значения
 * @param dataState Состояние данных
 * @param validators Валидаторы
 * @param keyboardCorrector Корректор клавиатуры
 * @param bottomContent Контент для отображения снизу
 */
@Composable
fun EditValueBottomSheet(
    title: String, isShowKeyboard: Boolean, state: MutableState<Int>,
    dataState: MutableState<BottomSheetData>, step: Int = 1,
    minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE,
    onCommit: (Int) -> Unit,
    validators: List<Validator<Int>>? = null,
    keyboardCorrector: KeyboardCorrector,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null
) {

    // Value used when the field holds no number
    val default = 0
    // The field text starts as the decimal form of the current value, so 5 becomes "5".
    val initialValue = state.value ?: default
    // Remembered once, so later changes to state from outside do not reach the field, and every
    // handler here updates both. The two can differ: with maxValue 100, typing 250 stores 100
    // while the field still shows 250.
    val stateFTV = remember { mutableStateOf(TextFieldValue(initialValue.toString())) }

    LaunchedEffect(Unit) {
        validateEditValue(state, validators, dataState)
    }

    // The field is marked for ERROR and for WARNING, while Done is blocked only by ERROR.
    val isError = dataState.value.state == BottomSheetDataState.ERROR || dataState.value.state == BottomSheetDataState.WARNING

    TitleBottomSheetContent(
        title = title,
        bottomContent = bottomContent,
        content = {
            Column {
                Row(
                    modifier = Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no number yet, stepping starts from 0. For example, a null state with
                    // step 5 becomes -5, unless minValue is higher.
                    RoundButton(
                        modifier = Modifier.size(48.dp),
                        contentPadding = PaddingValues(8.dp),
                        iconId = R.drawable.icon_button_minus,
                        background = MaterialTheme.colors.secondaryVariant,
                        onClick = {
                            val newValue = ((state.value ?: default) - step).coerceAtLeast(minValue)
                            state.value = newValue
                            stateFTV.value = TextFieldValue(newValue.toString())
                            validateEditValue(state, validators, dataState)
                        }
                    )
                    // Text that does not parse as an Int, such as empty, "-" or a number too
                    // large, stores 0 while the field keeps the typed text. A parsed number is
                    // kept within minValue..maxValue.
                    NumberTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .weight(1f),
                        textFieldState = stateFTV,
                        keyboardActions = KeyboardActions(
                            onDone = remember<KeyboardActionScope.() -> Unit>(dataState, onCommit, state) {
                                {
                                    // WARNING and SUCCESS commit the stored state, which may be
                                    // the clamped number and not the text on screen. The action is
                                    // remembered per dataState, onCommit and state, so it keeps
                                    // the same identity across recompositions.
                                    if (dataState.value.state != BottomSheetDataState.ERROR) {
                                        onCommit(state.value)
                                    }
                                }
                            }
                        ),
                        isError = isError,
                        isShowKeyboardOnQuantity = isShowKeyboard, keyboardCorrector = keyboardCorrector,
                        clearButton = textFieldIconClear(stateFTV, TextFieldValue("")) {
                            // The clear icon is given an empty TextFieldValue for the field, while
                            // the stored value drops to 0 and is validated again, so an empty
                            // field commits 0.
                            state.value = default
                            validateEditValue(state, validators, dataState)
                        },
                        onValueChange = {
                            state.value = it.text.toIntOrNull()?.coerceIn(minValue, maxValue) ?: default
                            validateEditValue(state, validators, dataState)
                            stateFTV.value = it
                        }
                    )
                    // Plus clamps to both bounds, so 8 with step 5 and maxValue 10 gives 10; minus
                    // clamps only at minValue.
                    RoundButton(
                        modifier = Modifier.size(48.dp),
                        contentPadding = PaddingValues(8.dp),
                        iconId = R.drawable.icon_button_plus,
                        background = MaterialTheme.colors.reliefSecondary,
                        onClick = {
                            val newValue = ((state.value ?: default) + step).coerceIn(minValue, maxValue)
                            state.value = newValue
                            validateEditValue(state, validators, dataState)
                            stateFTV.value = TextFieldValue(newValue.toString())
                        }
                    )
                }
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(
                        modifier = Modifier.padding(top = 8.dp),
                        dataState = dataState
                    )
                }
                content?.let {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)) {
                        it.invoke()
                    }
                }

            }
        }
    )
}

/**
 * Bottom sheet for editing a start and end value range, with optional extra
 * content and an error message.
 */
@Composable
fun EditRangeValueBottomSheet(
    title: String,
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    dataState: MutableState<BottomSheetData>,
    step: Int = 1,
    validators: List<Validator<Pair<Int, Int>>>? = null,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Lower bound of the range; also used when the current value is empty
    val default = 0
    // Never goes below 0, so 2 with step 5 gives 0.
    val subtract = remember(default, step) {
        { value: Int? -> ((value ?: default) - step).coerceAtLeast(default) }
    }
    // Clamps to 0..Int.MAX_VALUE. A sum past Int.MAX_VALUE wraps to a negative Int and is then
    // clamped to 0.
    val add = remember(default, step) {
        { value: Int? -> ((value ?: default) + step).coerceIn(default, Int.MAX_VALUE) }
    }

    TitleBottomSheetContent(
        title = title,
        bottomContent = bottomContent,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Both blocks share the two states, the validators and dataState, and each
                // validates the whole pair after its own change, so dataState holds the result of
                // the latest edit in either block. There is no commit action; the values live in
                // the caller's states as they are edited.
                StartRangeBlock(
                    startState = startState,
                    endState = endState,
                    subtract = subtract,
                    add = add,
                    validators = validators,
                    dataState = dataState,
                    defaultValue = default,
                    keyboardCorrector = keyboardCorrector,
                )
                Spacer(modifier = Modifier.height(16.dp))
                EndRangeBlock(
                    startState = startState,
                    endState = endState,
                    subtract = subtract,
                    add = add,
                    validators = validators,
                    dataState = dataState,
                    defaultValue = default,
                    keyboardCorrector = keyboardCorrector,
                )

                // Error content
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(
                        modifier = Modifier.padding(top = 8.dp),
                        dataState = dataState,
                    )
                }

                // Custom content
                if (content != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        content()
                    }
                }
            }
        },
    )
}

/**
 * Edits the start of a range. After every change the value in startState and the field text are
 * made equal, and the start and end pair is validated together. The field is marked in error only
 * for the error types that concern the start value.
 */
@Composable
private fun StartRangeBlock(
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    subtract: (Int) -> Int,
    add: (Int) -> Int,
    validators: List<Validator<Pair<Int, Int>>>? = null,
    dataState: MutableState<BottomSheetData>,
    defaultValue: Int,
    keyboardCorrector: KeyboardCorrector,
) {
    val resources = LocalResources.current
    val focusManager = LocalFocusManager.current

    // errorType is set only by validateRangeValues, so this highlight depends on those validators
    // reporting BarcodeTemplateRangeIntValidator error types. A common error marks both fields.
    val isRangeError = dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.StartValueError
            || dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.CommonError

    // Remembered once from the value at first composition, so later outside changes to startState
    // do not reach the text.
    val startValueState = remember {
        mutableStateOf(
            TextFieldValue(
                startState.value?.toString() ?: ""
            )
        )
    }

    // Начальная валидация значений
    LaunchedEffect(Unit) { validateRangeValues(startState, endState, validators, dataState) }

    // The label shown above the minus, field and plus row.
    HintText(text = resources.getString(R.string.title_settings_barcode_template_range_start))

    // Блок настройки диапазона значений
    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Applies subtract, validates the pair, then rewrites the field from the stored value with
        // the cursor at the end.
        RoundButton(
            modifier = Modifier.size(48.dp),
            background = MaterialTheme.colors.secondaryVariant,
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_minus,
            onClick = {
                startState.value = subtract(startState.value)
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            }
        )

        // Text that is not an Int becomes defaultValue, and the field is rewritten to the stored
        // number, so field and state never differ: clearing all digits shows 0, "007" becomes "7",
        // and a number past Int.MAX_VALUE becomes 0.
        NumberTextField(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp),
            textFieldState = startValueState,
            onValueChange = { value ->
                val startValue = value.text.toIntOrNull() ?: defaultValue
                startState.value = startValue
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startValue.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            },
            isError = isRangeError,
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() }
            ),
            placeholder = resources.getString(R.string.placeholder_edit_button_edit_value),
            clearButton = textFieldIconClear(
                textState = startValueState,
                defaultValue = TextFieldValue("")
            ) {
                // Clearing stores defaultValue and writes it back as text with the whole text
                // selected, so the next digit typed replaces the 0 instead of being appended to
                // it.
                startState.value = defaultValue
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(0, lastValue.length)
                )
            },
            keyboardCorrector = keyboardCorrector
        )

        // Same order as the minus button, using add, which clamps to 0..Int.MAX_VALUE.
        RoundButton(
            modifier = Modifier.size(48.dp),
            background = MaterialTheme.colors.reliefSecondary,
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_plus,
            onClick = {
                startState.value = add(startState.value)
                validateRangeValues(startState, endState, validators, dataState)
                val lastValue = startState.value.toString()
                startValueState.value = startValueState.value.copy(
                    text = lastValue,
                    selection = TextRange(lastValue.length)
                )
            }
        )

    }
}

// End-of-range editor block of the bottom sheet contents: decrement, increment, reset and text input.
@Composable
private fun EndRangeBlock(
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    subtract: (Int) -> Int,
    add: (Int) -> Int,
    validators: List<Validator<Pair<Int, Int>>>? = null,
    dataState: MutableState<BottomSheetData>,
    defaultValue: Int,
    keyboardCorrector: KeyboardCorrector,
) {
    val resources = LocalResources.current
    val focusManager = LocalFocusManager.current

    // Marks the end field for end-value errors and for common errors, which mark both fields.
    val isError =
        dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.EndValueError ||
                dataState.value.errorType == BarcodeTemplateRangeIntValidator.ErrorType.CommonError
    // Seeded once from endState at first composition; later outside changes to endState do not
    // reach the text.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(endState.value?.toString() ?: ""))
    }

    // Both blocks launch this on entry, so the validators run twice when the sheet opens, with the
    // same result both times.
    LaunchedEffect(Unit) {
        validateRangeValues(startState, endState, validators, dataState)
    }

    HintText(resources.getString(R.string.title_settings_barcode_template_range_end))

    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The buttons follow the same flow as in the start block, applied to endState.
        RoundButton(
            modifier = Modifier
                .size(48.dp),
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_minus,
            background = MaterialTheme.colors.secondaryVariant,
            onClick = {
                endState.value = subtract(endState.value)
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = endState.value.toString(),
                    selection = TextRange(endState.value.toString().length)
                )
            }
        )
        // As in the start block, the text is rewritten to the stored Int on every change, with the
        // cursor at the end.
        NumberTextField(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F)
                .padding(horizontal = 16.dp),
            textFieldState = textFieldValue,
            onValueChange = { newValue ->
                val intValue = newValue.text.toIntOrNull() ?: defaultValue
                endState.value = intValue
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = intValue.toString(),
                    selection = TextRange(intValue.toString().length)
                )
            },
            clearButton = textFieldIconClear(
                textState = textFieldValue,
                defaultValue = TextFieldValue(""),
                onClick = {
                    endState.value = defaultValue
                    validateRangeValues(startState, endState, validators, dataState)
                    textFieldValue.value = textFieldValue.value.copy(
                        text = endState.value.toString(),
                        selection = TextRange(0, endState.value.toString().length)
                    )
                }
            ),
            isError = isError,
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            placeholder = resources.getString(R.string.placeholder_edit_button_edit_value),
            keyboardCorrector = keyboardCorrector
        )
        RoundButton(
            modifier = Modifier
                .size(48.dp),
            contentPadding = PaddingValues(8.dp),
            iconId = R.drawable.icon_button_plus,
            background = MaterialTheme.colors.reliefSecondary,
            onClick = {
                endState.value = add(endState.value)
                validateRangeValues(startState, endState, validators, dataState)
                textFieldValue.value = textFieldValue.value.copy(
                    text = endState.value.toString(),
                    selection = TextRange(endState.value.toString().length)
                )
            }
        )
    }
}

/**
 * Generic editor for a value of any type T, with minus and plus buttons around a number field.
 * Parsing, stepping and the empty test come from the caller's functions. Every handler first
 * resets dataState, then changes the value, rewrites the field and validates again.
 */
@Composable
fun <T> EditValueBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<T>,
    dataState: MutableState<BottomSheetData>,
    defaultValue: T? = null,
    subtract: (value: T) -> T,
    add: (value: T) -> T,
    onValueChange: (value: String) -> T,
    isEmpty: (value: T) -> Boolean,
    onCommit: (value: T) -> Unit,
    keyboardCorrector: KeyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE),
    validators: List<Validator<T>>? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {

    val requester = remember { FocusRequester() }
    // A null value starts with an empty field; any other value shows its toString.
    val textFiledVal = if (state.value == null) "" else state.value.toString()
    // Remembered once, so the field text is seeded from the first value and afterwards changes
    // only through the handlers below.
    val textFiledState =
        remember { mutableStateOf(TextFieldValue(text = textFiledVal)) }

    // Focus is requested only when isShowKeyboard is set. The same flag is also passed on to
    // NumberTextField.
    LaunchedEffect(Unit) {
        if (isShowKeyboard) requester.requestFocus()
    }

    LaunchedEffect(Unit) {
        validateEditValue(state, validators, dataState)
    }

    val isError = dataState.value.state == BottomSheetDataState.ERROR ||
            dataState.value.state == BottomSheetDataState.WARNING
    // The field style follows isError, which counts both ERROR and WARNING.
    val textFiledStyle = defaultTextFieldStyle(isError = isError)

    // Unless the state is ERROR, the Done action resets the sheet state before handing state.value
    // to onCommit.
    val textField = @Composable {
        val subAction = {
            subtractOnClick(state, subtract, validators, dataState, textFiledState)
        }
        val addAction = {
            addOnClick(state, add, validators, dataState, textFiledState)
        }

        val onValueChangeLocal: (String) -> Unit = {
            onValueChangeOnClick(onValueChange, state, validators, dataState, textFiledState, it)
        }

        val clearAction =
            { clearOnClick(state, validators, dataState, textFiledState) }
        // This clear icon is built from the value state with defaultValue and isEmpty, not from
        // the field text, and its click runs clearOnClick.
        val clearButton = textFieldIconClear(
            textState = state,
            defaultValue = defaultValue,
            isEmpty = isEmpty,
            onClick = clearAction
        )

        Column {
            Row(
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Minus
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_minus,
                    background = MaterialTheme.colors.secondaryVariant,
                    onClick = subAction
                )
                // TextFiled
                NumberTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .weight(1f),
                    textFieldState = textFiledState,
                    keyboardActions = KeyboardActions(onDone = {
                        if (dataState.value.state != BottomSheetDataState.ERROR) {
                            // copy keeps errorMessage, but the message is drawn only while the
                            // state is not SUCCESS, so it disappears once the value is committed.
                            dataState.value = dataState.value.copy(state = BottomSheetDataState.SUCCESS)
                            onCommit(state.value)
                        }
                    }),
                    clearButton = clearButton,
                    isError = isError,
                    style = textFiledStyle,
                    focusRequester = requester,
                    onValueChange = { onValueChangeLocal(it.text) },
                    isShowKeyboardOnQuantity = isShowKeyboard,
                    keyboardCorrector = keyboardCorrector
                )
                // Plus
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_plus,
                    background = MaterialTheme.colors.reliefSecondary,
                    onClick = addAction
                )
            }

            // Error
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(modifier = Modifier.padding(top = 8.dp), dataState = dataState)
            }

            content?.let {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)) {
                    it.invoke()
                }
            }
        }
    }
    // The whole editor is passed in as the main content. No scroll state is given, so the title
    // sheet uses its default remembered ScrollState and scrolls the main slot.
    TitleBottomSheetContent(title = title, bottomContent = bottomContent, content = textField)
}

/**
 * Clears the value to null and the field to empty text, then validates again.
 */
private fun <T> clearOnClick(
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    // Starts from a fresh BottomSheetData, so with null or empty validators a previous error does
    // not stay on screen.
    dataState.value = BottomSheetData()
    state.value = null as T
    textFiledState.value =
        textFiledState.value.copy(
            text = "",
            selection = TextRange(0, textFiledState.value.text.length)
        )
    validateEditValue(
        state = state,
        validators = validators,
        dataState = dataState
    )
}

/**
 * Stores the value parsed by onValueChange while the field keeps the raw text with the cursor at
 * its end, so the two may differ; a parser that maps "1a" to 1 leaves "1a" on screen.
 */
private fun <T> onValueChangeOnClick(
    onValueChange: (value: String) -> T,
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>,
    text: String
) {
    // Same reset as in clearOnClick, before the new value is stored.
    dataState.value = BottomSheetData()

    state.value = onValueChange(text)
    textFiledState.value =
        textFiledState.value.copy(
            text = "$text",
            selection = TextRange(text.length)
        )
    validateEditValue(
        state = state,
        validators = validators,
        dataState = dataState
    )
}

/**
 * Applies add, then writes the value's toString into the field with the whole text selected, so 12
 * becomes "12" selected over 0..2 and the next typed digit replaces the number.
 */
private fun <T> addOnClick(
    state: MutableState<T>,
    add: (value: T) -> T,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    dataState.value = BottomSheetData()
    state.value = add(state.value)
    textFiledState.value =
        textFiledState.value.copy(
            text = "${state.value}",
            selection = TextRange(0, "${state.value}".length)
        )
    validateEditValue(state = state, validators = validators, dataState = dataState)
}

/**
 * Same flow as addOnClick, with subtract.
 */
private fun <T> subtractOnClick(
    state: MutableState<T>,
    subtract: (value: T) -> T,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
    textFiledState: MutableState<TextFieldValue>
) {
    dataState.value = BottomSheetData()
    state.value = subtract(state.value)
    textFiledState.value =
        textFiledState.value.copy(
            text = "${state.value}",
            selection = TextRange(0, "${state.value}".length)
        )
    validateEditValue(state = state, validators = validators, dataState = dataState)
}

// Checks one list item against the validators without changing the sheet state: true when no
// validator reports an error.
@Suppress("UNUSED_PARAMETER")
private fun <T> validateItem(
    item: T,
    values: List<T>,
    canBeEmpty: Boolean,
    searchValue: String?,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>,
): Boolean = validators?.none { it.validate(item).state == ValidateResultState.ERROR } ?: true

// Runs the validators in order and stops at the first one that does not succeed.
internal fun <T> validateEditValue(
    state: MutableState<T>,
    validators: List<Validator<T>>?,
    dataState: MutableState<BottomSheetData>
) {
    // Null validators leave dataState untouched. An empty list does too, because any runs nothing
    // on an empty list.
    validators ?: return
    // any stops at the first validator whose lambda returns true, that is the first non-SUCCESS
    // result, and each validator that runs overwrites dataState. For validators [A success, B
    // warning, C error], dataState ends as B's WARNING and C never runs; if all succeed, it ends
    // as SUCCESS.
    validators.any { validator ->
        val result = validator.validate(state.value)
        dataState.value = when (result.state) {
            ValidateResultState.SUCCESS -> {
                // SUCCESS drops any earlier message.
                BottomSheetData(BottomSheetDataState.SUCCESS)
            }
            ValidateResultState.WARNING -> {
                // WARNING keeps the message, leaves isPositiveEnabled at its default and sets no
                // errorType.
                BottomSheetData(state = BottomSheetDataState.WARNING, errorMessage = result.error)
            }
            ValidateResultState.ERROR -> {
                // ERROR carries the message and turns isPositiveEnabled off.
                BottomSheetData(state = BottomSheetDataState.ERROR, errorMessage = result.error, isPositiveEnabled = false)
            }
        }
        // Returning true ends the loop at this validator.
        result.state != ValidateResultState.SUCCESS
    }
}

// Runs the range validators in order and stops at the first one that does not succeed.
private fun validateRangeValues(
    startState: MutableState<Int>,
    endState: MutableState<Int>,
    validators: List<Validator<Pair<Int, Int>>>?,
    dataState: MutableState<BottomSheetData>
) {
    // Same flow as validateEditValue, but each validator receives the pair of start and end
    // values.
    validators ?: return
    validators.any { validator ->
        val result = validator.validate(startState.value to endState.value)
        dataState.value = when (result.state) {
            ValidateResultState.SUCCESS -> {
                BottomSheetData(BottomSheetDataState.SUCCESS)
            }
            ValidateResultState.WARNING -> {
                // Positional arguments are state, message, errorType and isPositiveEnabled. Unlike
                // validateEditValue, a WARNING here also turns isPositiveEnabled off, and
                // errorType is carried so each range field can decide whether to mark itself.
                BottomSheetData(BottomSheetDataState.WARNING, result.error, result.errorType, false)
            }
            ValidateResultState.ERROR -> {
                BottomSheetData(BottomSheetDataState.ERROR, result.error, result.errorType, false)
            }
        }
        result.state != ValidateResultState.SUCCESS
    }
}

/**
 * Int editor with a slider. It supplies step functions that snap to multiples of step and a text
 * parser, then hands everything to the generic slider editor, with minValue as the value stored
 * when the field is cleared.
 */
@Composable
fun EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<Int>,
    dataState: MutableState<BottomSheetData>,
    minValue: Int,
    maxValue: Int,
    step: Int = 1,
    onCommit: (Int) -> Unit,
    validators: List<Validator<Int>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // A null value puts the slider at minValue.
    val valueToSliderValue: (Int?) -> Float = remember(minValue) {
        { value: Int? -> (value?.toFloat() ?: minValue.toFloat()) }
    }
    // Steps down to the previous multiple of step and clamps to the bounds: 7 with step 5 goes to
    // 5, and 10 goes to 5. floorMod keeps negatives on the same grid, so -7 goes to -10. A null
    // value gives minValue.
    val stepDown: (Int?) -> Int = remember(step, minValue, maxValue) {
        { value: Int? ->
            if (value != null)
                (value - (Math.floorMod(value, step).takeIf { it != 0 } ?: step)).coerceIn(minValue, maxValue)
            else
                minValue
        }
    }
    // Steps up to the next multiple of step through Float arithmetic, then clamps and rounds: 7
    // with step 5 adds 3 and gives 10, and 10 adds 5 and gives 15. A null value gives maxValue.
    val stepUp: (Int?) -> Int = remember(step, minValue, maxValue) {
        { value: Int? ->
            if (value != null)
                (value + ((step - value.toFloat() % step))).coerceIn(minValue.toFloat(), maxValue.toFloat()).roundToInt()
            else
                maxValue
        }
    }

    // Parses as Float and rounds, so slider text "4.6" gives 5, while null or unparsable text
    // gives minValue. No clamping is done here.
    val textToValue: (String?) -> Int = remember(minValue) {
        { text: String? -> text?.toFloatOrNull()?.roundToInt() ?: minValue }
    }

    // The positional arguments map to value, subtract, add, onValueChange and defaultValue in that
    // order, and isEmpty is always false.
    EditValueWithSliderBottomSheet(
        title,
        isShowKeyboard,
        state,
        dataState,
        minValue.toFloat(),
        maxValue.toFloat(),
        step,
        valueToSliderValue,
        stepDown,
        stepUp,
        textToValue,
        minValue,
        { false },
        onCommit,
        validators,
        bottomContent,
        content
    )
}

/**
 * Универсальный BottomSheet для редактирования значения с помощью ползунка и текстового поля
 */
@Composable
fun EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<Float>,
    dataState: MutableState<BottomSheetData>,
    minValue: Float,
    maxValue: Float,
    step: Float = 0.5f,
    onCommit: (Float) -> Unit,
    validators: List<Validator<Float>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // Значение, подставляемое вместо пустого или нечислового ввода
    val default = 0f
    // Minus clamps only at minValue and plus at both bounds, so 9.8 plus 0.5 with maxValue 10
    // gives 10. Typed text goes through formatToFloatOnValueChange, is parsed as Float and is
    // clamped to the bounds.
    EditValueWithSliderBottomSheet(
        title = title,
        isShowKeyboard = isShowKeyboard,
        state = state,
        dataState = dataState,
        minValue = minValue,
        maxValue = maxValue,
        step = step,
        value = { it },
        subtract = { current ->
            (current - step).coerceAtLeast(minValue)
        },
        add = { current ->
            (current + step).coerceIn(minValue, maxValue)
        },
        onValueChange = { text ->
            // Форматируем текст и потом парсим
            val formatted = formatToFloatOnValueChange(text)
            formatted?.toFloatOrNull()?.coerceIn(minValue, maxValue) ?: default
        },
        defaultValue = default,
        isEmpty = { false },
        onCommit = onCommit,
        validators = validators,
        bottomContent = bottomContent,
        content = content
    )
}

// Editable value sheet with a slider and plus/minus buttons.
@Composable
fun <T> EditValueWithSliderBottomSheet(
    title: String,
    isShowKeyboard: Boolean,
    state: MutableState<T>,
    dataState: MutableState<BottomSheetData>,
    minValue: Float,
    maxValue: Float,
    step: T,
    value: (T) -> Float,
    subtract: (T) -> T,
    add: (T) -> T,
    onValueChange: (String) -> T,
    defaultValue: T? = null,
    isEmpty: (T) -> Boolean,
    onCommit: (T) -> Unit,
    validators: List<Validator<T>>? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    val requester = remember { FocusRequester() }
    // Remembered once from toString, so a Float 2 starts as "2.0" and an Int 2 as "2".
    val textState = remember { mutableStateOf(TextFieldValue(state.value.toString())) }

    // Shadows the step parameter with its Float form. It is remembered without keys, so like range
    // and steps it keeps the values from the first composition.
    val step = remember { value(step) }
    // Moves the lower end down to a multiple of step, so minValue 3 with step 2 gives 2..maxValue,
    // while a minValue already on the grid stays as it is.
    val range = remember {
        val modulo = minValue % step
        val newMin = minValue - modulo
        newMin..maxValue
    }
    // For minValue 0 the minValue / step term is 0, so 0..10 with step 0.5 gives 20.
    val steps = remember {
        val diff = maxValue - minValue - minValue / step
        (diff / step).toInt()
    }

    LaunchedEffect(key1 = Unit) {
        if (isShowKeyboard) {
            requester.requestFocus()
        }
    }

    // Keyed on the value, so validation reruns after every change. For that reason the handlers
    // below do not call validateEditValue themselves.
    LaunchedEffect(key1 = state.value) {
        validateEditValue(state = state, validators = validators, dataState = dataState)
    }

    val isError = dataState.value.state in arrayOf(
        BottomSheetDataState.ERROR,
        BottomSheetDataState.WARNING
    )

    TitleBottomSheetContent(title = title, bottomContent = bottomContent) {
        Column(Modifier.padding(top = 8.dp, bottom = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_minus,
                    background = MaterialTheme.colors.secondaryVariant,
                    onClick = remember(state, subtract, textState) {
                        // onMinusClick builds the handler lambda, and remember keeps one instance
                        // while state, subtract and textState stay the same.
                        onMinusClick(
                            state = state,
                            subtract = subtract,
                            textState = textState
                        )
                    }
                )
                NumberTextField(
                    modifier = Modifier
                        .wrapContentHeight()
                        .focusRequester(requester)
                        .padding(horizontal = 8.dp)
                        .weight(1f),
                    textFieldState = textState,
                    onValueChange = remember(textState, state, onValueChange) {
                        onTextChange(
                            textState = textState,
                            state = state,
                            valueOf = onValueChange
                        )
                    },
                    clearButton = textFieldIconClear(
                        textState = textState,
                        defaultValue = TextFieldValue(defaultValue.toString()),
                        onClick = onClearClick(
                            state = state,
                            defaultValue = defaultValue,
                            textState = textState
                        )
                    ),
                    isError = isError,
                    keyboardActions = KeyboardActions(
                        onDone = remember(dataState, onCommit, state) {
                            // Done is blocked only by ERROR, so a WARNING still commits.
                            onDoneAction(
                                dataState = dataState,
                                onCommit = onCommit,
                                state = state
                            )
                        }
                    ),
                    isShowKeyboardOnQuantity = isShowKeyboard
                )
                RoundButton(
                    modifier = Modifier.size(48.dp),
                    contentPadding = PaddingValues(8.dp),
                    iconId = R.drawable.icon_button_plus,
                    background = MaterialTheme.colors.reliefSecondary,
                    onClick = remember(state, add, textState) {
                        onPlusClick(
                            state = state,
                            add = add,
                            textState = textState
                        )
                    }
                )
            }
            // The slider reads the current value through value. Moving it parses the position
            // through onValueChange, the same path that typed text takes.
            AppSlider(
                modifier = Modifier.fillMaxWidth(),
                value = value(state.value),
                onValueChanged = remember(state, onValueChange, textState) {
                    onSliderChange(
                        state = state,
                        valueOf = onValueChange,
                        textState = textState
                    )
                },
                range = range,
                steps = steps
            )
            Spacer(Modifier.height(16.dp))
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            content?.let {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)) {
                    content()
                }
            }
        }
    }
}

/**
 * Characters other than digits, points and commas are stripped before parsing. If valueOf throws, neither state nor text
 * changes, so the keystroke is rejected. On success the field keeps the typed text as entered, not
 * the stripped form.
 */
private fun <T> onTextChange(
    textState: MutableState<TextFieldValue>,
    state: MutableState<T>,
    valueOf: ((value: String) -> T)
): (TextFieldValue) -> Unit {
    // valueOf is the caller's parser. In the Int overload it never throws and turns bad text into
    // minValue instead.
    return { textFieldValue ->
        val textFieldVal = textFieldValue.text.replace(Regex("[^\\d.,]"), "")
        try {
            state.value = if (textFieldVal.isEmpty()) {
                valueOf(textFieldVal)
            } else valueOf(textFieldVal)
            textState.value = textFieldValue
        } catch (e: Exception) {
        }
    }
}

private fun <T> onMinusClick(
    state: MutableState<T>,
    subtract: (value: T) -> T,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    return {
        state.value = subtract(state.value)
        // A new TextFieldValue puts the cursor at the start of the text, and the field shows the
        // stepped value's toString.
        textState.value = TextFieldValue(state.value.toString())
    }
}

private fun <T> onPlusClick(
    state: MutableState<T>,
    add: (value: T) -> T,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    return {
        state.value = add(state.value)
        textState.value = TextFieldValue(state.value.toString())
    }
}

private fun <T> onSliderChange(
    state: MutableState<T>,
    valueOf: ((value: String) -> T),
    textState: MutableState<TextFieldValue>
): (Float) -> Unit {
    // The slider position is passed to valueOf as text with its fraction, so 4.5 stays "4.5".
    return { value ->
        state.value = valueOf(value.toString())
        // The field is rewritten from the parsed value and not from the slider text, so a slider
        // position of 4.6 in the Int sheet shows "5".
        textState.value = TextFieldValue(state.value.toString())
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> onClearClick(
    state: MutableState<T>,
    defaultValue: T?,
    textState: MutableState<TextFieldValue>
): () -> Unit {
    return {
        state.value = defaultValue as T
        // The field becomes empty while the value holds defaultValue, such as minValue in the Int
        // sheet, so what is shown and what is stored differ until the next edit.
        textState.value = TextFieldValue("")
    }
}

// Commits the current value unless validation reported an error.
private fun <T> onDoneAction(
    dataState: MutableState<BottomSheetData>,
    onCommit: (T) -> Unit,
    state: MutableState<T>
): KeyboardActionScope.() -> Unit {
    return {
        if (dataState.value.state != BottomSheetDataState.ERROR) {
            onCommit(state.value)
        }
    }
}

// Error message composables that lay out an error icon and a small error text in a row.
// Converts typed text to the float form: a decimal comma becomes a point.
private fun formatToFloatOnValueChange(text: String): String? = text.replace(',', '.')

/**
 * A bare error line with no modifier and no state, centred in its row, with the text in the
 * theme's error colour.
 */
@Composable
fun ErrorContent(text: String) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        RoundErrorIcon()
        Spacer(modifier = Modifier.width(4.dp))
        HintSmallText(
            text = text,
            color = MaterialTheme.colors.error,
            modifier = Modifier.padding(start = 2.dp)
        )
    }
}

/**
 * Draws only when errorMessage is set, so a non-SUCCESS state without a message shows nothing. The
 * state itself is not checked here, which is why callers test it first.
 */
@Composable
fun ErrorContent(modifier: Modifier, dataState: MutableState<BottomSheetData>) {
    with(dataState.value) {
        errorMessage?.let {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                RoundErrorIcon()
                Spacer(modifier = Modifier.width(4.dp))
                HintSmallText(
                    text = it,
                    color = MaterialTheme.colors.error,
                    modifier = Modifier.padding(start = 2.dp)
                )
            }
        }
    }
}

// Multi-list bottom sheet: a scrollable column holding a flow row of selectable items,
// an optional error block and an optional extra content slot, wrapped in a title sheet.
@Composable
fun <T> FlowMultiListBottomSheetContent(
    state: ScrollState = rememberScrollState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: SnapshotStateList<Int>?,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, T) -> Unit)? = null,
    textItem: (Int, T) -> String,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null
) {
    val searchValueState = remember { mutableStateOf<String?>(null) }
    // The same ScrollState goes to the title sheet with isNeedApplyScrollState = false and to the
    // inner column, so only the inner column scrolls.
    TitleBottomSheetContent(
        scrollState = state,
        isNeedApplyScrollState = false,
        title = title,
        searchValueState = searchValueState,
        isHasSearch = isHasSearch,
        topContent = topContent,
        bottomContent = bottomContent,
    ) {
        Column(modifier = Modifier.verticalScroll(state)) {
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                // The positional arguments are values, textItem, the search state, the list of
                // selected positions, onSelect, validators and dataState. That list can hold
                // several positions, unlike the single Int of the other list sheets, and the
                // returned function is invoked at once inside the FlowRow.
                FlowMultiListItemsContent(
                    values,
                    textItem,
                    searchValueState,
                    selectedItemPositionState,
                    onSelect,
                    validators,
                    dataState
                )()
            }
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(modifier = Modifier.padding(top = 8.dp), dataState = dataState)
            }
            if (content != null) {
                Box(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    content()
                }
            }
        }
    }
}

/**
 * A search field that keeps its own text and passes it on to searchValueState after a 500 ms pause
 * in typing, at once with the Search key, or as null when cleared.
 */
@Composable
internal fun BottomSheetSearchContent(
    modifier: Modifier = Modifier,
    searchValueState: MutableState<String?>? = null
) {
    // Copies the filled light style with the border fixed to its enabled, focused, error-free
    // colour and with no inner padding.
    val style = filledLightTextFieldStyle().copy(
        border = BorderStroke(
            1.dp,
            MaterialTheme.colors.textFieldFilledLightBorder(
                enabled = true,
                focused = true,
                isError = false
            )
        ),
        textFieldPadding = PaddingValues(0.dp)
    )
    // The field's own text, seeded once from searchValueState; later outside changes to the search
    // value are not shown in the field.
    val actualSearchValue = remember { mutableStateOf(searchValueState?.value ?: "") }
    // The pending debounce timer; each keystroke replaces it with a new Timer.
    val delayTimer = remember { mutableStateOf<Timer?>(null) }
    // Cancelling on dispose stops a pending task from writing the search value after the field has
    // left composition.
    DisposableEffect(Unit) {
        onDispose { delayTimer.value?.cancel() }
    }

    AppTextField(
        modifier = modifier.fillMaxWidth(),
        style = style,
        value = actualSearchValue.value ?: "",
        placeholder = LocalResources.current.getString(R.string.placeholder_textfield_search),
        leadingContent = textFieldIcon(
            iconId = R.drawable.ic_search,
            iconTint = style.colors.trailingIconColor(
                enabled = true,
                isError = false
            ).value
        ),
        clearButton = textFieldIconClear(actualSearchValue) { searchValueState?.value = null },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            searchValueState?.value = actualSearchValue.value
        }),
        singleLine = true,
        maxLines = 1,
        onValueChange = {
            actualSearchValue.value = it
            delayTimer.value?.cancel()
            delayTimer.value = null
            delayTimer.value = Timer()
            // Debounce: the search value is applied only after typing pauses
            val searchTask = object : TimerTask() {
                // java.util.Timer runs this task on the timer's own background thread, so the
                // search value is written from outside the main thread. Typing "a" and then "b"
                // within 500 ms cancels the first task, and only "ab" is applied, 500 ms after the
                // last key.
                override fun run() {
                    searchValueState?.value = it
                }
            }
            delayTimer.value?.schedule(searchTask, 500)
        }
    )
}

/**
 * A 40 dp circular search icon button. Its ripple is unbounded with a 24 dp radius, and the click
 * is announced with Role.Button.
 */
@Composable
internal fun BottomSheetSearchButton(onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .padding(start = 4.dp, end = 0.dp)
            .size(40.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = 24.dp),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon has no contentDescription, so accessibility services get the button role but no
        // label.
        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            tint = MaterialTheme.colors.hint
        )
    }
}

/**
 * Preview of the hint sheet. The hint sentence is repeated eight times, which makes it long enough
 * to scroll.
 */
@Preview
@Composable
fun HintSheetContentPreview() {
    AppThemePreview {
        HintContent(
            title = "Подсказка",
            hint = "Контент для которого используется шторка. ".repeat(8)
        )
    }
}

@Preview
@Composable
private fun TitleBottomSheetPreview() {
    // The title is repeated eight times to show how a long title wraps.
    AppThemePreview {
        TitleBottomSheetContent(
            title = "Некоторый подзаголовок".repeat(8)
        )
    }
}

@Preview
@Composable
private fun EditTextBottomSheetPreview() {
    // Preview with empty text and a default BottomSheetData; maxLines 5 lets the field grow to
    // five lines.
    AppThemePreview {
        EditTextBottomSheet(
            title = "Подзаголовок".repeat(8),
            placeholder = "Подсказка по значению",
            isShowKeyboard = false,
            textState = remember { mutableStateOf("") },
            dataState = remember { mutableStateOf(BottomSheetData()) },
            maxLines = 5,
            onCommit = {}
        )
    }
}

@Preview
@Composable
private fun EditValueBottomSheetPreview() {
    AppThemePreview {
        // Shown in the error state.
        EditValueBottomSheet(
            title = "Некоторый подзаголовок",
            isShowKeyboard = false,
            state = remember { mutableStateOf(5) },
            dataState = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.ERROR, "Подсказка")) },
            onCommit = {},
            keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
        )
    }
}

@Preview
@Composable
private fun EditValueMinMaxBottomSheetPreview() {
    AppThemePreview {
        // The range 0..10.
        EditRangeValueBottomSheet(
            title = "Некоторый подзаголовок",
            startState = remember { mutableStateOf(0) },
            endState = remember { mutableStateOf(10) },
            dataState = remember { mutableStateOf(BottomSheetData()) }
        )
    }
}

@Preview
@Composable
private fun EditTextValidatedBottomSheetPreview() {
    AppThemePreview {
        // State is remembered so the preview recomposes when the text changes; empty text reports
        // an error.
        val dataState = remember { mutableStateOf(BottomSheetData()) }
        // The callback sets dataState itself and returns the text unchanged. With no validators,
        // validateEditValue leaves that result in place, so empty text marks the field as in error
        // and Done does not commit.
        EditTextBottomSheet(
            title = "Подзаголовок",
            placeholder = "Некоторый текст",
            isShowKeyboard = false,
            textState = remember { mutableStateOf("") },
            dataState = dataState,
            onValueChangeCallback = {
                dataState.value = BottomSheetData(
                    if (it.isEmpty()) BottomSheetDataState.ERROR else BottomSheetDataState.SUCCESS
                )
                it
            },
            topContent = { Text(modifier = Modifier.background(Color.Red), text = "НЧ:") },
            onCommit = {}
        )
    }
}

@Preview
@Composable
private fun FlowListSheetPreview() {
    AppThemePreview {
        // 1999 items, each number left-padded with zeros to 15 characters, so 7 becomes
        // "000000000000007", to show wrapping with many chips.
        FlowListBottomSheetContent(
            title = "Некоторый подзаголовок \n Разрыв строки",
            dataState = remember { mutableStateOf(BottomSheetData()) },
            values = (1..1999).map { it.toString().padStart(15, '0'); },
            textItem = { _, value -> value }
        )
    }
}

/**
 * Preview with 100 text items and no selection state.
 */
@Preview
@Composable
private fun ListSheetPreview() {
    AppThemePreview {
        ListBottomSheetContent(
            title = "Некоторый подзаголовок",
            dataState = remember { mutableStateOf(BottomSheetData()) },
            selectedItemPositionState = null,
            values = (1..100).toList().map { "Некоторый текст-$it" },
            textItem = { _, value -> value }
        )
    }
}

@Preview
@Composable
private fun GridListSheetPreview() {
    AppThemePreview {
        // 256 items.
        GridListBottomSheetContent(
            title = "Некоторый подзаголовок",
            dataState = remember { mutableStateOf(BottomSheetData()) },
            selectedItemPositionState = remember { mutableStateOf(null) },
            values = (1..256).toList().map { BottomSheetGridItem(icon = null, text = it.toString()) }
        )
    }
}
