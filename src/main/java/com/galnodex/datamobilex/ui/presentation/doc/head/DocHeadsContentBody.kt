/*
 * Lays out the document header screen body: a padded, vertically scrolling column with the
 * document info block, optional header attributes, common data and the print/delete action row,
 * spaced 12 dp apart. Screen state supplies what each section shows, and the view model is passed
 * down so each section's callbacks act on it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

@Composable
fun BoxScope.DocHeadsContentBody(
    paddingValues: PaddingValues,
    state: DocHeadScreenState,
    info: DocInfo,
    navigator: DocNavigator,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    provider: ResourcesProvider,
    model: DocHeadViewModel
) {
    // The outer box applies the given paddingValues, so the scrolling column below starts inside
    // that inset area.
    Box(
        modifier =
        Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = Alignment.TopStart
    ) {
        // Because verticalScroll comes before padding, the card padding sits inside the scrollable
        // area and scrolls along with the content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(AppPadding.card),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            DocHeadsInfo(
                doc = state.doc, warehouse = state.warehouse, secondWarehouse = state.secondWarehouse, client = state.client,
                comment = state.comment, info = info, navigator = navigator, bottomSheetState = bottomSheetState, scope = scope,
                providerLoc = provider, viewModel = model
            )

            // Шапка документа
            state.docHeaderAttributes?.let {
                // Rendered only when docHeaderAttributes is non-null; a null value leaves this
                // section out entirely, with nothing shown in its place.
                DocHeadAttributes(
                    attributes = it,
                    onAction = docHeadsAttributeAction(model)
                )
            }

            DocHeadsCommonDataContent(
                data = state.commonData,
                provider = provider
            )

            // The print and delete callbacks are remembered keyed on the view model, so the same
            // lambda instances survive recompositions until the model changes; the state flags
            // decide which actions appear.
            DocActions(
                isPrintable = state.isAllowPrint,
                isAllowDelete = state.isAllowDeleteDocs,
                onPrintAction = remember(model) { docHeadsPrintAction(model) },
                onDeleteAction = remember(model) { docHeadsDeleteAction(model) }
            )
        }
    }
}
