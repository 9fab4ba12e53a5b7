/*
 * Forwards chip-grid selection content, field by field, to ChipGridListBottomSheet; no state is
 * created here, so selection state comes only from the content object.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetSelectFromChipGridList<T>(private val data: AppBottomSheetState.Content.SelectFromChipGridList<T>) {
    @Composable
    operator fun invoke() {
        // positive is cast to a pair whose callback takes a nullable index and nullable item, the
        // shape ChipGridListBottomSheet takes; with generic erasure the cast itself is not checked
        // at runtime.
        ChipGridListBottomSheet(
            data.dataState, selectedValueState = data.selectedValueState, isItemsClickable = data.isItemsClickable, title = data.title,
            columnCount = data.columnCount, values = data.values, canBeEmpty = data.canBeEmpty, textItem = data.textItem,
            itemTrailingContent = data.itemTrailingContent, onSelect = data.onSelect, validators = data.validators,
            question = data.question, positive = data.positive as Pair<String, (Int?, T?) -> Unit>?, negative = data.negative,
            topContent = data.topContent, bottomContent = data.bottomContent
        )
    }
}
