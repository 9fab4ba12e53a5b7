/*
 * Shows one chip per pack, labelled with its barcode; tapping a chip writes that barcode into
 * textState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

/** Упаковки из [DocEnterPackScreenState.packs] в виде чипов; клик подставляет штрихкод в поле. */
@Composable
internal fun PackChips(
    screenState: DocEnterPackScreenState,
    textState: MutableState<String>,
) {
    // Every chip uses the unchecked style, so no selection is shown; an empty packs list draws
    // nothing.
    screenState.packs.forEachIndexed { index, it: PackEntity ->
        Chip(
            text = it.barcode,
            style = checkableChipStyle(false, ChipSize.USUAL),
            onClick = remember(textState, screenState, index) {
                { textState.value = screenState.packs[index].barcode }
            },
        )
    }
}
