package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DocDetailsView(
    data: DocEnterAdditionalFormScreenState.ContentData,
    model: DocEnterAdditionalFormViewModel
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val appBottomSheetState = LocalBottomSheetState.current
    val innerBottomSheetState = LocalInnerBottomSheetState.current
    // The scope is cancelled when this view leaves composition, which also cancels any pending
    // bottom sheet or fast operation coroutine.
    val scope = rememberCoroutineScope()

    // The card data is rebuilt on each recomposition. The navigator must already have a current
    // step, or the non-null assertion throws.
    val cardData = DocDetailCardViewData(
        model.snDocFormatUseCase,
        data.allowsTaskCheckByLicense,
        data.view,
        data.label,
        data.filter,
        isStartOperationFilterSelected = false,
        operationType = docInfo.operationType,
        taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
        mixFilterMode = DocFilterViewModeInMix.ARTS,
        sectionsQuickActions = listOf(),
        countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
        currency = settingsManager.general().currency.orEmpty(),
        artAttrsSettings = settingsManager.artAttrs(),
        currentStep = LocalDocNavigator.current.currentStep!!,
        artNameOverflowMode = settingsManager.general().artNameOverflowMode,
        showFastActionsBlock = true,
        fastOperations = data.fastOperations,
        isZBRAEnabled = false,
        useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
        isShouldFillArtDetRmaShk = doc.template.isManualApplyArt,
        isNeedUpdaterArtRestShowAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
    )

    val onShowArtName: (String) -> Unit = { text ->
        scope.launch { showArtName(appBottomSheetState, text) }
    }
    val rememberedOnShowArtName = onShowArtName.rememberInvoke()

    val onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit = { op ->
        scope.launch { runFastOperation(op, innerBottomSheetState, doc, data) }
    }
    val rememberedOnFastActionClicked = onFastActionClicked.rememberInvoke()

    DocDetailsCard(
        modifier = Modifier.fillMaxWidth(),
        docDetails = data.docDetails,
        doc = doc,
        data = cardData,
        // Without photo loading the flag follows the license demo mode
        isDemoMode = if (settingsManager.general().typeLoadPhoto == TypeLoadPhoto.NOT_LOAD) {
            LocalLicenseProvider.current.isDemoMode
        } else {
            // Every photo loading type other than NOT_LOAD puts the card in demo mode, whatever
            // the license says.
            true
        },
        artDetPhoto = data.imageFile,
        artDetRmaShkVisibility = true,
        onShowArtName = rememberedOnShowArtName,
        onFastActionClick = rememberedOnFastActionClicked
    )

}

@Composable
internal fun BottomBarContent(
    state: DocEnterAdditionalFormScreenState,
    appBottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    model: DocEnterAdditionalFormViewModel
) {
    val provider = LocalResources.current
    // A null docForm also passes this check, so the let below is what keeps the bar hidden; it
    // shows only for a present form whose mode is not DEFAULT.
    if (state.docForm?.enterMode != DocFormEnterMode.DEFAULT) {
        state.docForm?.let { docForm ->
            val onEnter = remember(state, model) {
                {
                    // The lambda reads the state it was remembered with; the remember keys rebuild
                    // it when state or model changes, so a stale entered value is never committed.
                    val value = state.enteredValue
                    // With no entered value, pressing enter does nothing.
                    if (value != null) {
                        model.checkAndCommitValue(value)
                    }
                }
            }

            ManualEnterBottomBarContent(state, appBottomSheetState, scope, provider, docForm, onEnter)
        }
    }
}
