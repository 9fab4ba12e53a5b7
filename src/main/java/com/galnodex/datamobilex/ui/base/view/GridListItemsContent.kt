/*
 * Adds one clickable cell per BottomSheetGridItem to a lazy grid, showing an optional round icon
 * above optional centered text. A click stores the cell's index in the shared selection state and
 * passes onSelect through singleEventHandler. It then validates the item the same way as the chip
 * variant, writing the first non-success result, or SUCCESS, into dataState. Colours come from
 * onDrawItem's details when that callback is given, and otherwise from the theme's basicMenuItem
 * colours. The instance is called with a LazyGridScope inside a grid's content builder.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.basicMenuItem

class GridListItemsContent(
    private val values: List<BottomSheetGridItem>,
    private val selectedItemPositionState: MutableState<Int?>,
    private val singleEventHandler: SingleEventHandler,
    private val validators: List<Validator<BottomSheetGridItem>>?,
    private val onSelect: (Int, BottomSheetGridItem) -> Unit,
    private val dataState: MutableState<BottomSheetData>,
    private val onDrawItem: (@Composable (Int, BottomSheetGridItem) -> BottomSheetGridItemDetails)?,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Creates exactly values.size cells, and the same index is used both to look up the item
        // and as the stored selection.
        scope.items(values.size) { index: Int ->
            val itemValue = values[index]

            // The clip is applied before clickable so the click ripple follows the small shape.
            // The padding comes after clickable, so the padded area still counts as part of the
            // click target.
            Column(
                modifier = Modifier
                    .clip(MaterialTheme.shapes.small)
                    .clickable(onClick = {
                        selectedItemPositionState.value = index
                        singleEventHandler.processEvent {
                            onSelect(index, itemValue)
                        }

                        if (validators != null) {
                            // Validators run in list order, each overwriting dataState, and the
                            // loop stops at the first warning or error. A null or empty list
                            // leaves dataState as it was.
                            for (validator in validators) {
                                val result = validator.validate(itemValue)
                                dataState.value = when (result.state) {
                                    Validator.ValidateResultState.SUCCESS -> {
                                        BottomSheetData(
                                            BottomSheetDataState.SUCCESS
                                        )
                                    }

                                    Validator.ValidateResultState.WARNING -> {
                                        BottomSheetData(
                                            BottomSheetDataState.WARNING,
                                            result.error
                                        )
                                    }

                                    // An error also disables the positive action with
                                    // isPositiveEnabled = false.
                                    Validator.ValidateResultState.ERROR -> {
                                        BottomSheetData(
                                            BottomSheetDataState.ERROR,
                                            result.error,
                                            isPositiveEnabled = false
                                        )
                                    }
                                }

                                if (result.state != Validator.ValidateResultState.SUCCESS) break
                            }
                        }
                    })
                    .padding(4.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Пользовательская отрисовка ответа
                val drawItemDetails = onDrawItem?.invoke(index, itemValue)?.colors
                    ?: MaterialTheme.colors.basicMenuItem

                // The primary colour tints the icon and the secondary colour fills its round
                // background. The same primary colour is used for the text below.
                if (itemValue.icon != null) {
                    RoundIcon(
                        iconId = itemValue.icon,
                        contentPadding = PaddingValues(8.dp),
                        iconColor = drawItemDetails.primary,
                        iconBackground = drawItemDetails.secondary,
                        modifier = Modifier.size(36.dp)
                    )
                    // The gap is added only together with the icon, so text-only cells have no
                    // extra space above the text.
                    Spacer(Modifier.height(4.dp))
                }

                // Text is drawn only when it is non-null and non-empty. An item with neither an
                // icon nor text still renders as an empty, padded, clickable cell.
                if (!itemValue.text.isNullOrEmpty()) {
                    SmallText(
                        text = itemValue.text,
                        color = drawItemDetails.primary,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
