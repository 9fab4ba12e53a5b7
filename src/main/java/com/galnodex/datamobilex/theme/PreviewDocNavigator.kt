/*
 * Implements DocNavigator so every navigation call returns at once with its arguments unread,
 * whether it commits a step, goes back, or opens a selection, filter, print, form or fast-access
 * screen. Only currentStep carries data: a fixed base step in the WAIT_ART state at index 0. None
 * of the suspend functions suspends, and none emits on the step flows, so a caller awaiting a
 * result after navigating gets none.
 */
package com.galnodex.datamobilex.theme

import androidx.navigation.NavOptionsBuilder

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.flow.SharedFlow

class PreviewDocNavigator : DocNavigator {

    /**
     * Created once at construction, so every read returns the same instance; it never advances,
     * whatever commitStep or navigate receive.
     */
    override val currentStep: DocStep = DocStep(
        state = DocStepState.WAIT_ART,
        isBase = true,
        index = 0
    )

    override val commitStepFlow: SharedFlow<DocStepParams.Out>
        get() = throw Exception("Not yet implemented")

    override val backStepHistoryFlow: SharedFlow<Unit>
        get() = throw Exception("Not yet implemented")

    override val navigateToBaseStepFlow: SharedFlow<DocStepParams.In.BaseStep?>
        get() = throw Exception("Not yet implemented")

    override val navigateToStepFlow: SharedFlow<DocStepState>
        get() = throw Exception("Not yet implemented")

    /**
     * Drops the outgoing params; nothing is emitted on commitStepFlow, so listeners for committed
     * steps are never triggered.
     */
    override suspend fun commitStep(params: DocStepParams.Out) {

    }

    /**
     * Ignores result, including null, and leaves currentStep unchanged.
     */
    override suspend fun navigateUp(result: NavigatorResult?) {}

    override suspend fun navigate(docStep: DocStepManager.DocStepItem) {}

    /**
     * The builder lambda is never invoked, so NavOptions set there have no effect.
     */
    override suspend fun navigate(navigationData: NavigationData, builder: NavOptionsBuilder.() -> Unit) {}

    override suspend fun navigateBack() {}

    /**
     * Accepts null params and returns without moving to the base step; currentStep already reports
     * a base step.
     */
    override suspend fun navigateToBase(params: DocStepParams.In.BaseStep?) {

    }

    override suspend fun navigateToPack() {

    }

    override suspend fun navigateToChooseChildDocs() {

    }

    override suspend fun navigateToArtCard(docDetail: DocDetails) {

    }

    /**
     * Ignores the id list, operation type, flags and the nullable kitId alike; an empty list or
     * null kitId changes nothing.
     */
    override suspend fun navigateToChooseArtFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        isNeedShowFilter: Boolean,
        kitId: String?
    ) {

    }

    override suspend fun navigateToChooseCellFromDb() {

    }

    override suspend fun navigateToChooseKitFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isNeedShowFilter: Boolean
    ) {

    }

    /**
     * The barcode is not looked up, so no article is selected whatever its value.
     */
    override suspend fun navigateToChooseArtFromDbByBarcode(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        barcode: String
    ) {

    }

    /**
     * None of the nine arguments is read, including the nullable search priority.
     */
    override suspend fun navigateToChooseArtFromDbByArtsIds(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        artsId: List<String>,
        barcode: String,
        isNeedShowFilter: Boolean,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        searchBarcodePriority: SearchBarcodePriority?
    ) {

    }

    /**
     * No binding screen opens, and the barcode is not bound to any article.
     */
    override suspend fun navigateToChooseArtForBind(
        docOutIdList: List<String>,
        operationType: OperationType,
        barcode: String,
        isMarkingDoc: Boolean,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {

    }

    override suspend fun navigateToPrint(docDetail: DocDetails, barcode: String) {

    }

    /**
     * This call and the two filter calls below ignore the sort fields and filter item, so no
     * filter is set up, edited or created.
     */
    override suspend fun navigateToFilterSetup(sortTargetFields: SortTargetFields) {

    }

    override suspend fun navigateToFilterEditItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    ) {

    }

    override suspend fun navigateToFilterCreateItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    ) {

    }

    override suspend fun navigateToCreateArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {

    }

    override suspend fun navigateToEditBarcodeForBindArt(
        art: Art,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {

    }

    override suspend fun navigateToDocFastAccess(doc: Doc) {

    }

    override suspend fun navigateToDocDetailFastAccess(docOutId: String, barcode: String) {

    }

    override suspend fun navigateToAdditionalForm(navigationData: DocFormNavigationData) {

    }

    override suspend fun navigateToSelectiveCheckPack(scanInfo: ScanInfo) {

    }
}
