/*
 * Renders one lazy-list item that shows the document details card on the serial-number entry
 * screen. The current document, its info and the inner bottom sheet state come from composition
 * locals; screen state, settings and view model values are then merged with them into one
 * DocDetailCardViewData. The card's two callbacks launch work in the supplied coroutine scope.
 * Fast actions open in the inner sheet, and a tapped article name opens in the outer sheet passed
 * to the constructor.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dependencies are fixed at construction. invoke must run inside composition where LocalDoc,
 * LocalDocInfo, LocalInnerBottomSheetState and LocalDocNavigator are provided.
 */
internal class DocDetailsItemContent internal constructor(
    private val screenState: DocEnterSnScreenState,
    private val settingsManager: SettingsManager,
    private val viewModel: DocEnterSnViewModel,
    private val isImageAllowed: Boolean,
    private val licenseProvider: LicenseProvider,
    private val docDetails: DocDetails,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) {

    /**
     * As an operator, an instance can be called like a composable function from a lazy list item,
     * for example content(this).
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Locals can only be read during composition. The inner sheet state is captured here so
        // that the coroutine launched later can still use it.
        val document = LocalDoc.current
        val info = LocalDocInfo.current
        val innerBottomSheetState = LocalInnerBottomSheetState.current

        // Several flags are fixed for this screen: the card is editable, uses the ARTS view mode
        // and has no quick actions, kits or basic coefficient. A null currency becomes an empty
        // string. currentStep throws if the navigator has no step. Both taskExceedAction and
        // kitMode come from the document settings for info.operationType. The image is shown when
        // images are allowed or the license is in demo mode.
        DocDetailsCard(
            modifier = Modifier.fillMaxWidth(),
            docDetails = docDetails,
            doc = document,
            viewData = DocDetailCardViewData(
                snDocFormatUseCase = viewModel.snDocFormatUseCase,
                isAllowsTaskCheck = screenState.isAllowsTaskCheckByLicense,
                docView = screenState.view,
                docLabel = screenState.label,
                filter = screenState.filter,
                isReadOnly = false,
                operationType = info.operationType,
                taskExceedAction = document.getSettingsByType(info.operationType).taskExceedAction,
                viewMode = DocFilterViewModeInMix.ARTS,
                quickActionsList = emptyList<DocArtQuickActionSettingsEntity>(),
                countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                currency = settingsManager.general().currency ?: "",
                artAttrs = settingsManager.artAttrs(),
                currentStep = LocalDocNavigator.current.currentStep!!,
                artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                isUseBasicCoef = false,
                fastOperations = screenState.fastOperations,
                withKits = false,
                kitMode = document.getSettingsByType(info.operationType).useKitMode,
                isManualApplyArt = document.template.isManualApplyArt,
                isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
            ),
            image = screenState.imageFile,
            isNeedShowImage = isImageAllowed || licenseProvider.isDemoMode(),
            onFastActionClicked = rememberInvoke { cardOperation: DocDetailCardViewData.CardFastOperation ->
                coroutineScope.launch {
                    // Opens the chosen operation's content in the inner sheet state captured at
                    // composition, for this item's document and details.
                    showDocCardFastOperationContent(
                        cardOperation,
                        innerBottomSheetState,
                        document,
                        docDetails
                    )
                }
            },
            onShowArtName = rememberInvoke { text: String ->
                coroutineScope.launch {
                    // Shows the full article name in the outer sheet, scrollable vertically so
                    // that long names still fit.
                    bottomSheetState.show(
                        content = AppBottomSheetState.Content.Usual(
                            dataContent = {
                                TitleText(
                                    text = text,
                                    modifier = Modifier.verticalScroll(rememberScrollState())
                                )
                            }
                        )
                    )
                }
            }
        )
    }
}
