package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.extensions.getDescription
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionCollapsedChipStyle

@Composable
fun ToolbarAdditionalDocInfoContent(
    modifier: Modifier = Modifier,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    resourcesProvider: ResourcesProvider,
    doc: Doc,
    docInfo: DocInfo,
) {
    val isScrollOnTop by remember {
        derivedStateOf {
            // Wrapped in derivedStateOf so scrolling recomposes only when this boolean flips; with
            // no description the list counts as at the top and shows the wrapped chips.
            lazyListState.getDescription()?.isScrollStateOnTop() ?: true
        }
    }
    // Rebuilt on every recomposition; the cell chip always comes first, so the list holds one or
    // two entries.
    val items = mutableListOf<Pair<String, String>>().apply {
        add(
            resourcesProvider.getString(R.string.title_current_cell) to screenState.cell.name,
        )
        if (screenState.isPackAllowed()) {
            val usedPack = screenState.pack
            // The pack chip appears only when packs are allowed and one is chosen.
            if (usedPack != null) {
                // The pack label follows the pack mode set for this document's operation type; any
                // mode other than pallet, box or set gets the generic pack label.
                val usePack = doc.getSettingsByType(docInfo.operationType).usePackMode
                val packNameRes = when (usePack) {
                    UsePack.PALLET -> R.string.title_current_pallet
                    UsePack.BOX -> R.string.title_current_box
                    UsePack.SET -> R.string.title_current_set
                    else -> R.string.title_current_pack
                }
                add(
                    resourcesProvider.getString(packNameRes) to (if (usePack == UsePack.SET) {
                        // For sets the chip shows the set's article name from docInfo rather than
                        // the pack value, falling back to the unknown-set text when any link in
                        // the chain is null.
                        docInfo.setInfo?.details?.art?.name
                            ?: resourcesProvider.getString(R.string.title_unknown_set)
                    } else {
                        usedPack
                    })
                )
            }
        }
    }

    // Wrapped chips while the list is at the top, a single scrollable row otherwise.
    Crossfade(
        targetState = isScrollOnTop,
        animationSpec = tween(100),
    ) {
        // Branches on the Crossfade's own state argument, not isScrollOnTop, so the outgoing
        // layout keeps its old content while fading out.
        if (it) {
            FlowRow(
                modifier = modifier,
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 8.dp,
                crossAxisSpacing = 8.dp,
            ) {
                items.forEach { pair ->
                    CaptionChip(
                        title = pair.first,
                        value = pair.second,
                    )
                }
            }
        } else {
            // The collapsed row scrolls sideways instead of wrapping, keeping the toolbar one chip
            // high.
            Row(
                modifier = modifier
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                items.forEach { pair ->
                    CaptionChip(
                        title = pair.first,
                        value = pair.second,
                        style = docCaptionCollapsedChipStyle(),
                    )
                }
            }
        }
    }
}

@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun ToolbarAdditionalPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInArts", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInArtsScreenPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInCells", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInCellsScreenPreview() {
    AppThemePreview {}
}

@Preview("DocEnterTareBeforeArtInCellsEmptyList", showBackground = true, showSystemUi = false)
@Composable
private fun DocEnterTareBeforeArtInCellsEmptyListScreenPreview() {
    AppThemePreview {}
}
