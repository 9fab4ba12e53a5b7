/*
 * Draws the pack attributes card inside a Compose Column: a title, then five labelled buttons for
 * length, width, height, weight and slots. Each button shows the matching value from packAttrs and
 * gets, as its click handler, a new click object built from the same five dependencies. The bottom
 * sheet state, coroutine scope and screen state are not used here directly; they are only passed
 * through to those handlers. The shown values come from the packAttrs given to the constructor, so
 * showing changed values needs a new instance.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

/**
 * Содержимое карточки атрибутов упаковки: длина, ширина, высота, вес, места
 */
internal class PackAttrsColumnContent(
    private val resourcesProvider: ResourcesProvider,
    private val packAttrs: DocEnterPackScreenState.PackAttrs,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val screenState: DocEnterPackScreenState
) {

    /**
     * As a ColumnScope extension operator, it can only be called from inside a Column's content
     * lambda, e.g. with(content) { invoke() }, and the children stack in source order.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        TitleText(
            text = resourcesProvider.getString(R.string.title_pack_attrs)
        )

        // Each label gets 4.dp top padding and its button another 4.dp, giving even spacing down
        // the column.
        HintText(
            text = resourcesProvider.getString(R.string.title_doc_pack_length),
            modifier = Modifier.padding(top = 4.dp),
        )
        // onClick is created fresh on every recomposition; its argument order differs from this
        // class's constructor order, so keep it when editing.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = packAttrs.length,
            placeholder = resourcesProvider.getString(R.string.hint_doc_pack_enter_length),
            size = ButtonSize.SMALL,
            onClick = PackAttrsLengthClick(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                packAttrs,
                screenState
            )
        )
        // The width, height, weight and slots pairs below repeat the length pair, differing only
        // in the packAttrs field, the string resources and the click class.
        HintText(
            text = resourcesProvider.getString(R.string.title_doc_pack_width),
            modifier = Modifier.padding(top = 4.dp),
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = packAttrs.width,
            placeholder = resourcesProvider.getString(R.string.hint_doc_pack_enter_width),
            size = ButtonSize.SMALL,
            onClick = PackAttrsWidthClick(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                packAttrs,
                screenState
            )
        )
        HintText(
            text = resourcesProvider.getString(R.string.title_doc_pack_height),
            modifier = Modifier.padding(top = 4.dp),
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = packAttrs.height,
            placeholder = resourcesProvider.getString(R.string.hint_doc_pack_enter_height),
            size = ButtonSize.SMALL,
            onClick = PackAttrsHeightClick(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                packAttrs,
                screenState
            )
        )
        HintText(
            text = resourcesProvider.getString(R.string.title_doc_pack_weight),
            modifier = Modifier.padding(top = 4.dp),
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = packAttrs.weight,
            placeholder = resourcesProvider.getString(R.string.hint_doc_pack_enter_weight),
            size = ButtonSize.SMALL,
            onClick = PackAttrsWeightClick(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                packAttrs,
                screenState
            )
        )
        HintText(
            text = resourcesProvider.getString(R.string.title_doc_pack_slots),
            modifier = Modifier.padding(top = 4.dp),
        )
        // The five click classes all take the same arguments, so a change specific to one field
        // belongs in that field's class, not here.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = packAttrs.slots,
            placeholder = resourcesProvider.getString(R.string.hint_doc_pack_enter_slots),
            size = ButtonSize.SMALL,
            onClick = PackAttrsSlotsClick(
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                packAttrs,
                screenState
            )
        )
    }
}
