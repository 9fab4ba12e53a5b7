package com.galnodex.datamobilex.ui.presentation.doc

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
import kotlinx.coroutines.flow.SharedFlow

/**
 * Navigation between document steps and the screens opened from a document.
 */
interface DocNavigator {

    /**
     * SharedFlow is hot and its collect never completes normally. Collect it in a scope bound to
     * the screen's lifetime, or collection keeps running after the screen is gone. Values emitted
     * before a collector subscribes are not guaranteed to reach it.
     */
    val navigateToStepFlow: SharedFlow<DocStepState>

    /**
     * Carries non-null BaseStep parameters, although navigateToBase accepts null. Receivers of
     * this stream should not expect a null value here.
     */
    val navigateToBaseStepFlow: SharedFlow<DocStepParams.In.BaseStep?>

    /**
     * Element type matches the argument of commitStep, so subscribers receive output parameters of
     * type DocStepParams.Out. Collect it in a scope that outlives individual step screens if
     * commits must not be missed while switching steps.
     */
    val commitStepFlow: SharedFlow<DocStepParams.Out>

    /**
     * Unit carries no data, so each emission is only an event signal. Unlike a StateFlow, a
     * SharedFlow does not drop equal consecutive values. Two back requests in a row therefore
     * reach a collector as two emissions, and collectors must act on every one.
     */
    val backStepHistoryFlow: SharedFlow<Unit>

    /**
     * Get the current step.
     */
    val currentStep: DocStep

    // region Doc Step Logic

    /**
     * Navigate to the given doc step.
     */
    suspend fun navigate(docStep: DocStepManager.DocStepItem)

    /**
     * Commit the current step.
     */
    suspend fun commitStep(params: DocStepParams.Out)

    /**
     * Navigate to the base step.
     */
    suspend fun navigateToBase(params: DocStepParams.In.BaseStep? = null)
    // endregion

    // region Standard Navigation

    /**
     * Navigate up, passing an optional [result].
     */
    suspend fun navigateUp(result: NavigatorResult? = null)

    /**
     * Navigate to another destination.
     */
    suspend fun navigate(
        navigationData: NavigationData,
        builder: NavOptionsBuilder.() -> Unit = { launchSingleTop = true }
    )
    /**
     * Navigate to the previous screen.
     */
    suspend fun navigateBack()
    // endregion

    // region Functional Navigation

    /**
     * Navigates to the ChooseChildDocs view.
     */
    suspend fun navigateToChooseChildDocs()

    /**
     * Navigates to the fast access doc detail view with the given [docOutId] and [barcode].
     */
    suspend fun navigateToDocDetailFastAccess(docOutId: String, barcode: String)

    /**
     * Navigates to the fast access doc view with the given [doc].
     */
    suspend fun navigateToDocFastAccess(doc: Doc)

    /**
     * Navigates to the ChooseArtForBind view with the given parameters.
     */
    suspend fun navigateToChooseArtForBind(
        docOutIdList: List<String>,
        operationType: OperationType,
        barcode: String,
        isMarkingDoc: Boolean,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    )

    /**
     * Navigates to the Pack view.
     */
    suspend fun navigateToPack()

    /**
     * Navigates to the AdditionalForm view.
     */
    suspend fun navigateToAdditionalForm(navigationData: DocFormNavigationData)

    /**
     * Navigates to the ChooseKitFromDb view.
     */
    suspend fun navigateToChooseKitFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isNeedShowFilter: Boolean
    )

    /**
     * Navigates to the ChooseArtFromDb view.
     */
    suspend fun navigateToChooseArtFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        isNeedShowFilter: Boolean,
        kitId: String? = null
    )

    /**
     * Navigates to the ChooseArtFromDb view by barcode.
     */
    suspend fun navigateToChooseArtFromDbByBarcode(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        barcode: String
    )

    /**
     * Navigates to the ChooseArtFromDb view by artIds.
     */
    suspend fun navigateToChooseArtFromDbByArtsIds(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        artsId: List<String> = emptyList(),
        barcode: String,
        isNeedShowFilter: Boolean,
        scanInfo: ScanInfo = ScanInfo(),
        barcodeArgs: BarcodeArgs,
        searchBarcodePriority: SearchBarcodePriority? = null
    )

    /**
     * Navigates to the ChooseCellFromDb view.
     */
    suspend fun navigateToChooseCellFromDb()

    /**
     * Navigates to the FilterSetup view.
     */
    suspend fun navigateToFilterSetup(sortTargetFields: SortTargetFields)

    /**
     * Navigates to the FilterEditItem view.
     */
    suspend fun navigateToFilterEditItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    )

    /**
     * Navigates to the FilterCreateItem view.
     */
    suspend fun navigateToFilterCreateItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    )

    /**
     * Navigates to the SelectiveCheckPack view.
     */
    suspend fun navigateToSelectiveCheckPack(scanInfo: ScanInfo)

    /**
     * Navigates to the Print view.
     */
    suspend fun navigateToPrint(docDetail: DocDetails, barcode: String)

    /**
     * Navigates to the EditBarcodeForBindArt view.
     */
    suspend fun navigateToEditBarcodeForBindArt(
        art: Art,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    )

    /**
     * Navigates to the ArtCard view.
     */
    suspend fun navigateToArtCard(docDetail: DocDetails)

    /**
     * Navigates to the CreateArt view.
     */
    suspend fun navigateToCreateArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo)
    // endregion
}
