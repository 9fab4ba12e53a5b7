/*
 * Shows the manual barcode-entry bottom sheet for a document and supplies its two callbacks. A
 * typed barcode is sent on the activity event bus as a BarcodeScanned event with false as its
 * second argument. The other callback opens the article picker from the database, configured from
 * the document, its info and the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

internal suspend fun ShowEnterBarcodeBottomSheetEffect(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    doc: Doc,
    negativeButtonStyle: ButtonStyle,
    barcodeKeyboardType: KeyboardType,
    singleEventHandler: SingleEventHandler,
    settingsManager: SettingsManager,
    appEventBus: ActivityEventBus,
    nav: DocNavigator,
    docInfo: DocInfo,
    it: DocFilterScreenState
) {
    // Arguments are positional, so their order must match showEnterBarcodeBottomSheet's parameter
    // order.
    showEnterBarcodeBottomSheet(
        resourcesProvider,
        coroutineScope,
        bottomSheetState,
        doc,
        { barcode ->
            appEventBus.sendEvent(AppEvent.BarcodeScanned(BarcodeArgs(barcode), false))
        },
        {
            val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
            // Same rule as SelectKitFromArts: the filter is shown only for SELECT with
            // hasTaskSelect or INSERT with hasTaskInsert.
            val taskIsApply = docInfo.operationType == OperationType.SELECT && doc.hasTaskSelect ||
                docInfo.operationType == OperationType.INSERT && doc.hasTaskInsert
            // kitId is null when the state has no kit, or its details or art are null.
            nav.navigateToChooseArtFromDb(
                docOutIdList = docOutIdList,
                operationType = docInfo.operationType,
                isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                isNeedShowFilter = taskIsApply,
                kitId = it.kitInfo?.details?.art?.id
            )
        },
        negativeButtonStyle,
        barcodeKeyboardType,
        singleEventHandler,
        settingsManager
    )
}
