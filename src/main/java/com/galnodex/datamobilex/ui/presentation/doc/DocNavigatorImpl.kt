/*
 * Routes navigation for the document workflow in two ways. Step-level requests are emitted into
 * four SharedFlows, and whoever collects them acts on the event. Screen-level requests go straight
 * to the wrapped Navigator. navigate(DocStepItem) maps the next step's DocStepState to a
 * destination, packs the step data into a Bundle and clears the back stack. currentStep needs
 * DocStepManager to hold a current step before it is read.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavOptionsBuilder

import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.navigation.destinations.doc.ChooseKitDestination
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Implements DocNavigator over a general Navigator; DocStepManager is consulted only for
 * currentStep.
 */
class DocNavigatorImpl(
    private val navigator: Navigator,
    private val docStepManager: DocStepManager,
) : DocNavigator {

    /**
     * Replay is 0, so a subscriber that joins late never sees earlier commits. The single extra
     * buffer slot lets one emit finish while a subscriber is still busy; a second emit suspends
     * until that value is taken. If nothing subscribes, emitted values are dropped.
     */
    private var _commitStepFlow: MutableSharedFlow<DocStepParams.Out> =
        MutableSharedFlow(extraBufferCapacity = 1)
    /**
     * Assigned once as a read-only view of the private flow; assigning another flow here would
     * stop subscribers from seeing commitStep emissions.
     */
    override var commitStepFlow: SharedFlow<DocStepParams.Out> = _commitStepFlow.asSharedFlow()

    private var _backStepHistoryFlow: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = 1)
    override var backStepHistoryFlow: SharedFlow<Unit> = _backStepHistoryFlow.asSharedFlow()

    /**
     * The payload is nullable, so navigateToBase(null) is still delivered to collectors as a null
     * event rather than being skipped.
     */
    private var _navigateToBaseStepFlow: MutableSharedFlow<DocStepParams.In.BaseStep?> =
        MutableSharedFlow(extraBufferCapacity = 1)
    override var navigateToBaseStepFlow: SharedFlow<DocStepParams.In.BaseStep?> =
        _navigateToBaseStepFlow.asSharedFlow()

    /**
     * Only navigateToPack emits here, and only WAIT_PACK, even though the flow type allows any
     * DocStepState.
     */
    private var _navigateToStepFlow: MutableSharedFlow<DocStepState> =
        MutableSharedFlow(extraBufferCapacity = 1)
    override var navigateToStepFlow: SharedFlow<DocStepState> =
        _navigateToStepFlow.asSharedFlow()

    /**
     * The !! throws NullPointerException whenever DocStepManager has no current step.
     */
    override val currentStep: DocStep
        get() = docStepManager.currentStep!!

    /**
     * Suspends only when the one-slot buffer is already full and a subscriber has not yet consumed
     * it.
     */
    override suspend fun commitStep(params: DocStepParams.Out) {
        _commitStepFlow.emit(params)
    }

    override suspend fun navigateBack() {
        _backStepHistoryFlow.emit(Unit)
    }

    override suspend fun navigateToBase(params: DocStepParams.In.BaseStep?) {
        _navigateToBaseStepFlow.emit(params)
    }

    /**
     * Does not open the pack screen itself; it hands WAIT_PACK to whoever collects
     * navigateToStepFlow.
     */
    override suspend fun navigateToPack() {
        _navigateToStepFlow.emit(DocStepState.WAIT_PACK)
    }

    /**
     * Every mapped state is opened with getBuilderWithoutStack(), so an automatic step transition
     * clears the back stack instead of adding to it.
     */
    override suspend fun navigate(docStep: DocStepManager.DocStepItem) {
        // When the step has parameters, the flags below are written into that same Bundle object.
        // Otherwise a fresh Bundle is used, so both keys are always present.
        val docBundle: Bundle = docStep.nextStepParams ?: Bundle()
        docBundle.putBoolean("is_from_back_stack", docStep.isFromBackStack)
        // The cast throws ClassCastException if stepInfo is non-null but not Parcelable; a null
        // stepInfo is stored as null.
        docBundle.putParcelable("step_info", docStep.nextStep.stepInfo as Parcelable?)
        // Several states share a screen: WAIT_CELL and WAIT_CELL_AFTER_ART both open cell entry,
        // and WAIT_ART and WAIT_SCAN_PDF417_IN_FILTER both open Filter. Any state not listed falls
        // into else and produces no navigation at all.
        when (docStep.nextStep.state) {
            DocStepState.WAIT_ART ->                    navigate(DocDestinations.Document.Filter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_CELL ->                   navigate(DocDestinations.Document.Cell.Enter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_CELL_AFTER_ART ->         navigate(DocDestinations.Document.Cell.Enter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_TARE ->                   navigate(DocDestinations.Document.Tare.Enter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_PACK ->                   navigate(DocDestinations.Document.Pack.Enter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SELECTIVE_CHECK_PACK ->   navigate(DocDestinations.Document.Pack.SelectiveCheck.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SN ->                     navigate(DocDestinations.Document.Sn.Enter.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_PDF417 ->            navigate(DocDestinations.Document.EgaisEnterPdf.data(docBundle), getBuilderWithoutStack())
            // A base step waits in Filter, so a base WAIT_SCAN_EAN13_EGAIS opens Filter. A
            // non-base one opens the same EAN entry screen as WAIT_SCAN_EAN13_TO_COMPARE.
            DocStepState.WAIT_SCAN_EAN13_EGAIS ->       { if (docStep.nextStep.isBase) navigate(DocDestinations.Document.Filter.data(docBundle), getBuilderWithoutStack()) else navigate(DocDestinations.Document.EgaisEnterEan.data(docBundle), getBuilderWithoutStack()) }
            DocStepState.WAIT_SCAN_PDF417_IN_FILTER ->  navigate(DocDestinations.Document.Filter.data(docBundle), getBuilderWithoutStack())
            DocStepState.SHOWING_ART_INFO ->            navigate(DocDestinations.Document.CommitArt.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_DATA_MATRIX ->       navigate(DocDestinations.Document.EgaisEnterDm.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_COMMIT_EGAIS_DATA ->      navigate(DocDestinations.Document.EgaisCommit.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_EAN13_TO_COMPARE ->  navigate(DocDestinations.Document.EgaisEnterEan.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_MARK_AFTER_ART ->    navigate(DocDestinations.Document.EnterMarkingKiz.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_ART_AFTER_MARK ->    navigate(DocDestinations.Document.EnterMarkingEan.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_ADDITIONAL_FORM_GROUPS -> navigate(DocDestinations.Document.AdditionalFormGroupSelection.data(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_ADDITIONAL_FORM ->        navigate(DocDestinations.Document.AdditionalForm.data(docBundle), getBuilderWithoutStack())
            // Uses dataFromStep with the step Bundle, while navigateToChooseChildDocs uses data()
            // with no arguments.
            DocStepState.WAIT_CHILD_DOCS ->             navigate(DocDestinations.Document.ChildDocs.dataFromStep(docBundle), getBuilderWithoutStack())
            DocStepState.WAIT_SCAN_CONFIRM_MARK ->      navigate(DocDestinations.Document.ConfirmMark.data(docBundle), getBuilderWithoutStack())
            else -> {}
        }
    }

    /**
     * Both the step transitions above and navigateToChooseChildDocs reach the Navigator through
     * this method.
     */
    override suspend fun navigate(
        navigationData: NavigationData,
        builder: NavOptionsBuilder.() -> Unit
    ) {
        navigator.navigate(navigationData, builder)
    }

    /**
     * The result, which may be null, is passed unchanged to the Navigator.
     */
    override suspend fun navigateUp(result: NavigatorResult?) {
        navigator.navigateUp(result)
    }

    override suspend fun navigateToChooseChildDocs() {
        // launchSingleTop stops a second child-docs screen from being stacked when one is already
        // on top. Unlike the step path, the back stack is kept.
        navigate(DocDestinations.Document.ChildDocs.data()) { launchSingleTop = true }
    }

    /**
     * Does nothing when the details have no art or the art has no id.
     */
    override suspend fun navigateToArtCard(docDetail: DocDetails) {
        docDetail.art?.id?.let { id ->
            navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(id))
        }
    }

    /**
     * Sends the art id, the detail's qty and the given barcode. As with the art card, a missing
     * art or id means no navigation.
     */
    override suspend fun navigateToPrint(docDetail: DocDetails, barcode: String) {
        docDetail.art?.id?.let { id ->
            navigator.navigate(
                MainDestinations.Operations.Printing.dataFromDoc(
                id,
                docDetail.qty,
                barcode
            ))
        }
    }

    /**
     * Passes both barcode arguments and scan info to the create screen without the stack-clearing
     * builder, so the document screen stays underneath.
     */
    override suspend fun navigateToCreateArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        navigator.navigate(DocDestinations.Document.Art.Create.data(barcodeArgs, scanInfo))
    }

    override suspend fun navigateToEditBarcodeForBindArt(
        art: Art,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        navigator.navigate(DocDestinations.Document.Barcode.EditForBindAfterChoose.data(art, barcodeArgs, scanInfo))
    }

    /**
     * Opens selection in JOIN_ART mode and passes barcodeArgs. navigateToChooseArtFromDbByBarcode
     * opens the same destination in SELECT_ART_BY_ARTS_IDS mode with null barcodeArgs.
     */
    override suspend fun navigateToChooseArtForBind(
        docOutIdList: List<String>,
        operationType: OperationType,
        barcode: String,
        isMarkingDoc: Boolean,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        navigator.navigate(DocDestinations.Document.Art.ChooseArtByParams.data(
            barcodeArgs,
            docOutIdList,
            TypeSelectArt.JOIN_ART,
            operationType,
            barcode,
            isMarkingDoc
        ))
    }

    override suspend fun navigateToChooseArtFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        isNeedShowFilter: Boolean,
        kitId: String?
    ) {
        // kitId may be null; it is passed to the destination as is, with the filter flag.
        navigator.navigate(DocDestinations.Document.Art.ChooseArt.data(
            docOutIdList,
            operationType,
            isMarkingDoc,
            isNeedShowFilter,
            kitId
        ))
    }

    /**
     * Opens the cells book in CHOOSE_CELL mode.
     */
    override suspend fun navigateToChooseCellFromDb() {
        navigator.navigate(DocDestinations.Document.CellsBook.data(
            CellsBookMode.CHOOSE_CELL
        ))
    }

    override suspend fun navigateToChooseArtFromDbByBarcode(
        docOutIdList: List<String>,
        operationType: OperationType,
        isMarkingDoc: Boolean,
        barcode: String
    ) {
        // Passes null in the first slot, where the bind variant passes barcodeArgs.
        navigator.navigate(DocDestinations.Document.Art.ChooseArtByParams.data(
            null,
            docOutIdList,
            TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            operationType,
            barcode,
            isMarkingDoc
        ))
    }

    override suspend fun navigateToChooseKitFromDb(
        docOutIdList: List<String>,
        operationType: OperationType,
        isNeedShowFilter: Boolean
    ) {
        // Builds ChooseKitDestination directly from its constructor rather than through a data()
        // factory like the other destinations.
        navigator.navigate(ChooseKitDestination(
            docOutIdList,
            operationType,
            isNeedShowFilter
        ))
    }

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
        // The mode is fixed to SELECT_ART_BY_ARTS_IDS. artsId lists the candidate arts, and
        // searchBarcodePriority may be null.
        navigator.navigate(DocDestinations.Document.Art.ChooseArtByArtsIds.data(
            docOutIdList,
            operationType,
            TypeSelectArt.SELECT_ART_BY_ARTS_IDS,
            isMarkingDoc,
            isNeedShowFilter,
            artsId,
            barcode,
            scanInfo,
            barcodeArgs,
            searchBarcodePriority
        ))
    }

    override suspend fun navigateToFilterSetup(sortTargetFields: SortTargetFields) {
        navigator.navigate(DocDestinations.Document.Filter.Setup.data(sortTargetFields))
    }

    override suspend fun navigateToAdditionalForm(navigationData: DocFormNavigationData) {
        navigator.navigate(DocDestinations.Document.AdditionalForm.data(navigationData))
    }

    override suspend fun navigateToFilterEditItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    ) {
        // Differs from navigateToFilterCreateItem only in passing Mode.EDIT.
        navigator.navigate(DocDestinations.Document.Filter.Setup.EditItem.data(
            DocFilterEditItemViewModel.Mode.EDIT,
            docFilterItem,
            sortTargetFields
        ))
    }

    override suspend fun navigateToFilterCreateItem(
        docFilterItem: DocFilterItem,
        sortTargetFields: SortTargetFields
    ) {
        // Passes Mode.CREATE with the given item, which the edit screen receives as its starting
        // value.
        navigator.navigate(DocDestinations.Document.Filter.Setup.EditItem.data(
            DocFilterEditItemViewModel.Mode.CREATE,
            docFilterItem,
            sortTargetFields
        ))
    }

    override suspend fun navigateToDocDetailFastAccess(docOutId: String, barcode: String) {
        // ART_IN_DOC fast access needs both the document outID and a barcode.
        navigator.navigate(DocDestinations.Document.FastAccess.data(
            TypeFastAccess.ART_IN_DOC,
            docOutId,
            barcode
        ))
    }

    override suspend fun navigateToDocFastAccess(doc: Doc) {
        // DOC fast access sends only the document's outID, with no barcode.
        navigator.navigate(DocDestinations.Document.FastAccess.data(
            TypeFastAccess.DOC,
            doc.outID
        ))
    }

    /** Navigation options used for automatic transitions between document steps. */
    private fun getBuilderWithoutStack(): NavOptionsBuilder.() -> Unit = { popUpTo(0) }

    /**
     * Reaches the same screen as the WAIT_SELECTIVE_CHECK_PACK step, but with ScanInfo instead of
     * a step Bundle, and without clearing the back stack.
     */
    override suspend fun navigateToSelectiveCheckPack(scanInfo: ScanInfo) {
        navigator.navigate(DocDestinations.Document.Pack.SelectiveCheck.data(scanInfo))
    }
}
