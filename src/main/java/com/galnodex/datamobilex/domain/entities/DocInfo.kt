package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity

/**
 * Holds the mutable working state for one document: operation type, current step, selected cell,
 * pack and tare, form maps, and kit and set data. Every var has a private setter except isReadOnly
 * and formTitlesMap, so most changes go through the apply, clear and save methods below.
 */
class DocInfo(
    private val licenseProvider: LicenseProvider
) {
    /**
     * Pairs a marking code with optional row details. clearPack drops it, so it lives only as long
     * as the current pack.
     */
    data class SetInfo(
        val markingCode: String,
        val details: DocDetails?,
    )

    /**
     * Snapshot read by getCollectedKit. details supplies the art id used as the key and, for
     * marking kits, the kiz barcode; otherwise barcodeArgs supplies the barcode.
     */
    data class KitInfo(
        val details: DocDetails,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo?,
        val isMarking: Boolean,
        val qty: Int?
    )

    /**
     * Starts as SELECT. isCheckPackByTask and isBoxOrPalletAndRequiredQtyInPack look up the
     * settings template by this value, so it should be applied before those checks run.
     */
    var operationType: OperationType = OperationType.SELECT
        private set
    var step: DocStep? = null
        private set
    var previousDocDetails: DocDetails? = null
        private set
    var previousCompletedCell: Cell? = null
        private set
    var previousPalletDetails: List<DocDetails>? = null
        private set
    var pack: String? = null
        private set
    var cell: Cell? = null
        private set
    var tare: Cell? = null
        private set
    var packAttrs: String? = null
        private set
    val box: String? = null
        // STATE
    var needQtyInBox: Int = 0
        private set
    var qtyInBox: Int = 0
        private set

    var isCompareDoc: Boolean = false
        private set
    var childDocList: List<Doc>? = null
        private set
    var docHeaderFormsMap: Map<DocFormAttributeNumber, DocFormEntity>? = null
        private set
    var docRowFormsMap: Map<DocFormAttributeNumber, DocFormEntity>? = null
        private set
    var docFormLogAttributesMap: Map<DocFormAttributeNumber, DocFormLogAttributeEntity>? = null
        private set
    var formTitlesMap: Map<String, String>? = null

    var isFastScanMode: Boolean = false
        private set
    var isManualQty: Boolean = false
        private set
    var isReadOnly: Boolean = false
    var isUseUserFilters: Boolean = false
        private set
    var isUsingChildDocOfParentDoc: Boolean = false
        private set
    var usingChildDocOfParentDocId: String? = null
        private set
    var selectedWasDeleted: Boolean = false
        private set
    var wasSelectedBeforeInserting: Boolean = false
        private set
    var wasInsertedAfterSelect: Boolean = false
        private set
    var kitInfo: KitInfo? = null
        private set
    var setInfo: SetInfo? = null
        private set

    /**
     * True exactly while a KitInfo is applied; clearKitInfo, called directly or through
     * clearByOperationType, ends the kit state.
     */
    val stateInKit: Boolean get() = kitInfo != null

    /**
     * Resets selection state in one call, and clearPack also clears setInfo. It leaves
     * previousCompletedCell, step, operationType, the form maps and the child-doc settings
     * untouched.
     */
    fun clearByOperationType() {
        clearCell()
        clearPack()
        clearReadOnly()
        clearTare()
        clearPreviousDocDetails()
        clearKitInfo()
        clearPreviousPalletDetails()
    }

    /**
     * Picks the out IDs to work on. If a child doc is already in use, only doc's own ID is
     * returned. For a parent doc, childDocList decides: when it is null or empty, doc's ID is
     * used; when a child shares doc's outID, only the matching IDs are kept; otherwise every child
     * ID is returned.
     */
    fun getDocOutIdListIfParent(doc: Doc): List<String> {
        return if (isUsingChildDocOfParentDoc) {
            listOf(doc.outID)
        } else if (doc.isParent) {
            childDocList.let {
                when {
                    it.isNullOrEmpty() -> listOf(doc.outID)
                    it.any { it.outID == doc.outID } -> it.filter { it.outID == doc.outID }
                        .map { it.outID }

                    else -> it.map { it.outID }
                }
            }
        } else {
            // orEmpty turns null into "", so ifEmpty falls back to doc.outID in both cases. For
            // example, with usingChildDocOfParentDocId = null the result is listOf(doc.outID).
            listOf(usingChildDocOfParentDocId.orEmpty().ifEmpty { doc.outID })
        }
    }

    /**
     * Branches the same way as getDocOutIdListIfParent but returns Doc objects. Unlike it, the
     * non-parent branch ignores usingChildDocOfParentDocId and always returns doc alone.
     */
    fun getDocListIfParent(doc: Doc): List<Doc> {
        return if (isUsingChildDocOfParentDoc) {
            mutableListOf(doc)
        } else if (doc.isParent) {
            childDocList.let {
                when {
                    it.isNullOrEmpty() -> listOf(doc)
                    // Example: a parent "A" with children "A" and "B" yields only child "A"; with
                    // children "B" and "C" it yields both.
                    it.any { it.outID == doc.outID } -> it.filter { it.outID == doc.outID }
                    else -> it
                }
            }
        } else {
            mutableListOf(doc)
        }
    }

    /**
     * True only when the license allows pack lists, the template uses BEFORE_ART with check by
     * task enabled, and a non-empty pack has been applied.
     */
    fun isCheckPackByTask(doc: Doc): Boolean {
        val template = doc.getSettingsByType(operationType)
        return licenseProvider.isAllowWorkWithPackList() &&
                template.usePackMode == UsePack.BEFORE_ART &&
                template.isCheckPackByTask &&
                pack.isNullOrEmpty().not()
    }

    /**
     * The pack mode comes from the operation-specific settings, but requiredPackQty is read from
     * doc.template. Any non-zero value, negatives included, counts as required.
     */
    fun isBoxOrPalletAndRequiredQtyInPack(doc: Doc): Boolean {
        val template = doc.getSettingsByType(operationType)
        return (template.usePackMode == UsePack.BOX || template.usePackMode == UsePack.PALLET)
                && doc.template.requiredPackQty != 0
    }

    /**
     * Keeps what clone() returns for docDetails. clearPreviousDocDetails or clearByOperationType
     * resets it to null.
     */
    fun savePreviousDocDetails(docDetails: DocDetails) {
        this.previousDocDetails = docDetails.clone()
    }

    fun clearPreviousDocDetails() {
        this.previousDocDetails = null
    }

    /**
     * Only clearPreviousCompletedCell resets this value; clearByOperationType does not.
     */
    fun savePreviousCompletedCell(cell: Cell) {
        this.previousCompletedCell = cell.clone()
    }

    fun clearPreviousCompletedCell() {
        this.previousCompletedCell = null
    }

    /**
     * packAttrs is replaced even when null, so a new pack never keeps the previous pack's
     * attributes.
     */
    fun applyPack(pack: String, packAttrs: String?) {
        this.pack = pack
        this.packAttrs = packAttrs
    }

    fun clearPack() {
        this.pack = null
        this.packAttrs = null
        clearSetInfo()
    }

    /**
     * Passing null has the same effect as clearCell.
     */
    fun applyCell(cell: Cell?) {
        this.cell = cell
    }

    fun clearCell() {
        this.cell = null
    }

    fun applyTare(tare: Cell) {
        this.tare = tare
    }

    fun clearTare() {
        this.tare = null
    }

    fun clearReadOnly() {
        this.isReadOnly = false
    }

    fun applyDocHeaderForms(value: Map<DocFormAttributeNumber, DocFormEntity>?) {
        this.docHeaderFormsMap = value
    }

    fun applyDocRowForms(value: Map<DocFormAttributeNumber, DocFormEntity>?) {
        this.docRowFormsMap = value
    }

    fun applyDocRowLogAttributes(attributes: Map<DocFormAttributeNumber, DocFormLogAttributeEntity>?) {
        this.docFormLogAttributesMap = attributes
    }

    fun applyFormTitles(value: Map<String, String>?) {
        this.formTitlesMap = value
    }

    fun clearDocRowLogAttributes() {
        this.docFormLogAttributesMap = null
    }

    /**
     * Recomputed from docRowFormsMap on every read, and null when no row forms are applied. A form
     * qualifies when its enter mode is DEFAULT, or AUTOMATICALLY with isCheckByTask set.
     * attributeNum is asserted with !!, so a qualifying form without a number throws.
     */
    val attributesToGroupBy: List<DocFormAttributeNumber>? get() {
        return docRowFormsMap.let { docRowForms ->
            if (docRowForms == null) return null

            docRowForms.values.filter {
                val isEnterModeAutomatically = it.enterMode == DocFormEnterMode.AUTOMATICALLY &&
                        it.isCheckByTask

                it.enterMode == DocFormEnterMode.DEFAULT || isEnterModeAutomatically
            }.map { it.attributeNum!! }
        }
    }

    /**
     * Null when the row has no attributes or no row forms are applied. Otherwise it returns the
     * row's attribute values whose number is in attributesToGroupBy, and that list may be empty.
     */
    fun getAttributesToCheckTask(docDetails: DocDetails): List<DocFormAttributeEntity>? {
        return docDetails.attributes?.let { attributes ->
            attributesToGroupBy.let { groupAttributes ->
                if (groupAttributes == null) return@let null

                attributes.values.filter { it.number in groupAttributes }
            }
        }
    }

    /**
     * Judges only the barcode's length and shape against the current step state. A null step, or
     * any state not listed, rejects every barcode.
     */
    fun isBarcodeValidForEgais(barcode: String): Boolean {
        when (step?.state) {
            DocStepState.WAIT_SCAN_PDF417, DocStepState.WAIT_SCAN_PDF417_IN_FILTER -> {
                // Accepts lengths of exactly 68 or 150 characters.
                return listOf(68, 150).contains(barcode.length)
            }
            DocStepState.WAIT_SCAN_DATA_MATRIX -> {
                // Needs more than four characters and a '-' at index 3. "ABC-1" passes, "ABCD-"
                // fails, and "ABC-" fails because it is only four long.
                return if (barcode.length > 4) barcode.substring(
                    3,
                    4
                ) == "-" else false
            }
            DocStepState.WAIT_ART -> {
                // Accepts lengths of exactly 12 or 13 characters.
                return listOf(12, 13).contains(barcode.length)
            }
            else -> return false
        }
    }

    fun applySelectedWasDeleted(value: Boolean) {
        this.selectedWasDeleted = value
    }

    fun applySelectedBeforeInserting(value: Boolean) {
        this.wasSelectedBeforeInserting = value
    }

    fun applyInsertedAfterSelect(value: Boolean) {
        this.wasInsertedAfterSelect = value
    }

    fun applyNeedQtyInBox(value: Int) {
        this.needQtyInBox = value
    }

    fun applyQtyInBox(value: Int) {
        this.qtyInBox = value
    }

    fun applyChildDocList(value: List<Doc>?) {
        this.childDocList = value
    }

    fun applyUsingChildDocOfParentDoc(value: Boolean) {
        this.isUsingChildDocOfParentDoc = value
    }

    fun applyUsingChildDocOfParentDocId(value: String) {
        this.usingChildDocOfParentDocId = value
    }

    fun clearUsingChildDocOfParentDocId() {
        this.usingChildDocOfParentDocId = null
    }

    fun applyFastScanMode(value: Boolean) {
        this.isFastScanMode = value
    }

    fun applyIsUseUserFilters(value: Boolean) {
        this.isUseUserFilters = value
    }

    fun applyIsManualQty(value: Boolean) {
        this.isManualQty = value
    }

    fun applyCompareDoc(value: Boolean) {
        this.isCompareDoc = value
    }

    fun applyOperationType(value: OperationType) {
        this.operationType = value
    }

    fun applyStep(value: DocStep) {
        this.step = value
    }

    fun applyKitInfo(kitInfo: KitInfo) {
        this.kitInfo = kitInfo
    }

    fun clearKitInfo() {
        this.kitInfo = null
    }

    /**
     * Stores the given list reference. It is cleared by clearPreviousPalletDetails or
     * clearByOperationType.
     */
    fun savePreviousPalletDetails(packDetails: List<DocDetails>) {
        this.previousPalletDetails = packDetails
    }

    fun clearPreviousPalletDetails() {
        this.previousPalletDetails = null
    }

    fun applySetInfo(setInfo: SetInfo) {
        this.setInfo = setInfo
    }

    fun clearSetInfo() {
        this.setInfo = null
    }

    val collectedKit: DocCollectedKit? @JvmName("collectedKitProperty") get() = getCollectedKit()

    /**
     * Null when no kit is applied or the kit's row has no art id. Otherwise the art id becomes the
     * key, and an empty barcode is passed on as null; for example, barcodeArgs.fullBarcode = ""
     * gives barcode null.
     */
    fun getCollectedKit(): DocCollectedKit? {
        return kitInfo?.let kitProcessing@{ kitProcInfo ->
            val key = kitProcInfo.details.art?.id ?: return@kitProcessing null
            val isMarking = kitProcInfo.isMarking

            // Marking kits read the barcode from details.kiz, all others from barcodeArgs. A null
            // kiz or null barcodeArgs gives a null barcode.
            val barcode =
                if (isMarking) kitProcInfo.details.kiz?.fullBarcode
                else kitProcInfo.barcodeArgs?.fullBarcode
            val qty = kitProcInfo.qty

            DocCollectedKit(key, isMarking, qty, barcode.takeIf { it.isNullOrEmpty().not() })
        }
    }
}
