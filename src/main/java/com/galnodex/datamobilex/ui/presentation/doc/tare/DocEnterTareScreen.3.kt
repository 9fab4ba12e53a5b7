package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun DocDetailsAfterArtContent(
    modifier: Modifier = Modifier,
    state: DocEnterTareScreenState,
    model: DocEnterTareViewModel,
    details: DocDetails,
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val sheetState = LocalBottomSheetState.current
    val scope = rememberCoroutineScope()
    val licenseManager = LocalLicenseProvider.current
    val innerSheetState = LocalInnerBottomSheetState.current

    // Images require both a photo load mode other than NOT_LOAD and a license that allows them.
    val isAllowWorkWithImages = settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
            && licenseManager.isAllowWorkWithImages
    val quantityScale = settingsManager.docs().countDecimalSymbolsInQty
    // A null currency becomes an empty string, so the card never receives null.
    val currencySymbol = settingsManager.general().currency ?: ""

    // Arguments are positional, so their order must match the DocDetailCardViewData constructor
    // exactly. currentStep!! throws if the navigator has no current step when this card is
    // composed.
    val cardData = DocDetailCardViewData(
        model.snDocFormatUseCase,
        state.isAllowsTaskCheckByLicense,
        state.view,
        state.label,
        state.filter,
        false,
        docInfo.operationType,
        doc.getSettingsByType(docInfo.operationType).taskExceedAction,
        DocFilterViewModeInMix.ARTS,
        emptyList(),
        quantityScale,
        currencySymbol,
        settingsManager.artAttrs(),
        LocalDocNavigator.current.currentStep!!,
        settingsManager.general().artNameOverflowMode,
        false,
        state.fastOperations,
        false,
        doc.getSettingsByType(docInfo.operationType).useKitMode,
        doc.template.isManualApplyArt,
        settingsManager.docs().isNeedUpdateArtRestAfterScan,
    )

    val onShowArtName = rememberInvoke { artName: String ->
        scope.launch { showArtNameSheet(sheetState, artName) }
    }
    // Both sheet handlers run in rememberCoroutineScope, so a pending sheet action is cancelled
    // when this card leaves composition.
    val onFastActionClicked = rememberInvoke { operation: DocDetailCardViewData.CardFastOperation ->
        scope.launch { handleFastAction(operation, innerSheetState, doc, details) }
    }

    // Demo mode shows images even when the settings or license would otherwise forbid them.
    DocDetailsCard(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        details = details,
        themeDoc = doc,
        data = cardData,
        isAllowShowImage = isAllowWorkWithImages || licenseManager.isDemoMode,
        imageFile = state.imageFile,
        onShowArtName = onShowArtName,
        onFastActionClicked = onFastActionClicked
    )
}

@Composable
fun DocDetailsContent(
    screenState: DocEnterTareScreenState,
    lazyListState: LazyListState,
    viewModel: DocEnterTareViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    // An empty details list shows the placeholder instead of an empty list.
    if (screenState.docDetailsList.isEmpty()) {
        EmptyDocDetailsContent()
    } else {
        DocDetailsListContent(
            Modifier,
            coroutineScope,
            bottomSheetState,
            screenState,
            lazyListState,
            viewModel
        )
    }
}
