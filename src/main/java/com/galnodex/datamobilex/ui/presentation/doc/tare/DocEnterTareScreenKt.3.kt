package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import kotlinx.coroutines.CoroutineScope

@Composable
private fun DocDetailsListContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel
) {
    val settingsManager = LocalSettingsManager.current

    val docNavigator = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val operationType = docInfo.operationType

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            state = lazyListState,
            contentPadding = PaddingValues(
                top = 4.dp
            )
        ) {
            // Built once per list composition and shared by every row. Editing, kit content and
            // swipe actions are all off, so the rows are read-only, and rows show articles only
            // when the document mixes views.
            val docDetailCardViewData = DocDetailCardViewData(
                snDocFormatUseCase = viewModel.snDocFormatUseCase,
                rejectNotOwnerTaskArts = screenState.isAllowsTaskCheckByLicense,
                view = screenState.view,
                label = screenState.label,
                docFilters = screenState.filter,
                hideArtName = false,
                operationType = operationType,
                taskExceedAction = doc.getSettingsByType(operationType).taskExceedAction,
                filterViewModeInMix = DocFilterViewModeInMix.ARTS,
                onSwipeRight = listOf(),
                digitCountInRest = settingsManager.docs().countDecimalSymbolsInQty,
                currency = settingsManager.general().currency ?: "",
                artAttrsSettings = settingsManager.artAttrs(),
                docStep = docNavigator.currentStep!!,
                artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                canEditArts = false,
                showKitContent = false,
                useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
                manualApplyArt = doc.template.isManualApplyArt,
                isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
            )
            val docDetailsList = screenState.docDetailsList
            // Rows have no keys, so they are tracked by position. Each row gets the whole list
            // plus its index.
            items(docDetailsList.size) { index ->
                DocDetailsItem(
                    docDetailsList = docDetailsList,
                    index = index,
                    doc = doc,
                    docDetailCardViewData = docDetailCardViewData,
                    coroutineScope = coroutineScope,
                    screenState = screenState,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel
                )
            }
        }
    }
}

@Composable
private fun EmptyDocDetailsContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The start padding applies only to the left side, so the centred text sits 8 dp right of
        // the true centre.
        AppText(
            "Товаров нет",
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}
