/*
 * DocDetails holds one row of a document (article, barcodes, cell and tare, planned and scanned
 * quantities, serial numbers, mark, and the task and log sub-objects) and carries it between
 * Android components through a hand-written Parcelable. Assigning taskQty or artTolerance
 * recomputes minTaskQty and maxTaskQty through their setters, and the first taskQty assignment
 * also fixes realTaskQty. The calc and isTaskExceeded methods build on those values and
 * barcode.coef, with the final comparison delegated to Doc.checkTask. writeToParcel and
 * Creator.createFromParcel must keep the same field order. The class-body properties taskQty,
 * artTolerance and taskQtyToCompleteRow go last and are restored after construction.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.domain.entities.BaseEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import java.math.BigDecimal

/**
 * Класс для хранения данных строки документа
 */

data class DocDetails(
    var childDocOutId: String = "",
    var rowID: Int = 0,
    var docId: String = "",
    /** Артикул номенклатуры */
    var art: Art? = Art(),
    var barcode: Barcode = Barcode(),
    var egaisArt: EgaisArt = EgaisArt(),
    /** Ячейка */
    var cell: Cell = Cell(),
    /** Тара */
    var tare: Cell = Cell(),
    /** Минимальное количество */
    var minTaskQty: Float = 0.0f,
    /** Максимальное количество */
    var maxTaskQty: Float = 0.0f,
    /** Допустимое количество */
    var limitQty: Float = 0.0f,
    var price: Float = 0.0f,
    /** Количество в строке выбранное на экране */
    var selectedQty: Float = 0.0f,
    /** Количество (фактическое) */
    var qty: Float = 1.0f,
    /** Количество в пачке */
    var qtyInPack: Int? = null,
    /** Количество в коробе */
    var qtyInBox: Int = 0,
    /** Цена (изменненая) */
    var changedPrice: Float = 0.0f,
    /** Серийный номер задания */
    var taskSN: String = "",
    /** Серийный номер фактический */
    var sn: String = "",
    /** Серийный номер фактический */
    var sn2: String = "",
    /** Полный серийный номер фактический */
    var snFull: String = "",
    var taskComment: String = "",
    /** Пачка */
    var pack: String = "",
    /** Пачка (атрибуты) */
    var packAttrs: String = "",
    /** Короб */
    var boxPack: String = "",
    /** Паллета */
    var pallet: String = "",
    /** Стол */
    var table: String = "",
    /** Пользователь */
    var userName: String = "",
    var isSend: Boolean = false,
    var qtyPdfScanned: Int = 0,
    var dataMatrixBarcode: String = "",
    /** Дата изготовления (розлива) */
    var dateBottling: String = "",
    var placeQty: Int? = null,
    var isDisabled: Boolean = false,
    var blankA: String = "",
    var blankB: String = "",
    var isPalletArt: Boolean = false,
    var taskWasChanged: Boolean = false,
    var limitWasChanged: Boolean = false,
    /** id строки пачки  */
    var outGroupRowId: String = "",
    /** Марка */
    var kiz: Kiz = Kiz(),
    var gs1Barcode: String = "",
    var logRowsCount: Int = 0,
    var isManualSN: Boolean = false,
    var scanCounter: Long = -1L,
    var assignmentDoc: AssignmentDoc? = null,
    var parentId: Int = 0,
    var operationType: OperationType? = null,
    var comparedArtId: String? = null,
    var limitExpirationDateInDays: Int? = null,
    var selectedItemDetails: DocDetails? = null,

    /** Количество задания, от которого считаются границы с учётом допустимого отклонения */
    var realTaskQty: Float? = null,

    var deletedReferenceId: Int? = null,
    var task: DocDetailsTask = DocDetailsTask.empty(),
    var log: DocDetailsLog = DocDetailsLog.empty(),

    var attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = null,
    var logRowSource: LogRowSource? = null,
    var rowType: Type = Type.USUAL,
    var kitSelectedItemsQty: Float? = null,
    var kitLogId: Long? = null
) : BaseEntity(),
    Parcelable, Comparable<DocDetails> {

    /** --- Служебные переменные --- */
    var taskQtyToCompleteRow: Float = 0f

    /** Плановое количество */
    var taskQty: Float = 0.0f
        set(value) {
            // realTaskQty is set only while it is still null, so the first planned quantity
            // becomes the fixed base for tolerance bounds and later assignments leave it alone; a
            // row built with realTaskQty already passed in keeps that value.
            if (this.realTaskQty == null) {
                this.realTaskQty = value
            }
            field = value
            // Bounds use the current artTolerance, and the artTolerance setter does the same with
            // taskQty, so the two setters can run in either order; e.g. taskQty 10 with tolerance
            // 0.1 gives min 9 and max 11.
            minTaskQty = value * (1 - this.artTolerance)
            maxTaskQty = value * (1 + this.artTolerance)
        }

    /**
     * Расчёт максимального количества в задании:
     * без отклонения - taskQty * коэффициент штрихкода,
     * иначе - realTaskQty * (1 + допустимое отклонение)
     * **/
    fun calcMaxTaskQty(): BigDecimal {
        // With zero tolerance the bound is scaled by the barcode coefficient (taskQty 4, coef 6
        // gives 24). With a tolerance it uses realTaskQty unscaled (10 with 0.05 gives 10.5), and
        // it is zero when realTaskQty is null. Float.toBigDecimal goes through the float's string
        // form, so 0.05 stays 0.05 rather than its binary expansion.
        return when {
            artTolerance == 0.0f -> {
                taskQty.toBigDecimal().multiply(barcode.coef.toBigDecimal())
            }

            realTaskQty != null -> {
                realTaskQty!!.toBigDecimal()
                    .multiply(
                        BigDecimal.ONE.add(
                            artTolerance.toBigDecimal()
                        )
                    )
            }

            else -> {
                BigDecimal.ZERO
            }
        }
    }

    /**
     * Расчёт минимального количества в задании
     */
    fun calcMinTaskQty(): Float {
        // Unlike calcMaxTaskQty this works in Float and returns plain taskQty only when both
        // tolerance is zero and coef is 1. Zero tolerance with another coef falls to the
        // realTaskQty branch and returns realTaskQty unchanged, e.g. 10 times (1 - 0) gives 10.
        return when {
            this.artTolerance == 0f && this.barcode.coef == 1f -> {
                this.taskQty
            }

            realTaskQty != null -> {
                realTaskQty!! * (1 - this.artTolerance)
            }

            else -> {
                0.0f
            }
        }
    }

    /** Допустимое отконение */
    var artTolerance: Float = 0.0f
        set(value) {
            // Bounds here are taken from taskQty, not realTaskQty, so they can differ from
            // calcMinTaskQty and calcMaxTaskQty once taskQty has been changed after the first
            // assignment.
            field = value
            minTaskQty = taskQty * (1 - value)
            maxTaskQty = taskQty * (1 + value)
        }

    fun isBeer(): Boolean {
        // A row without an article is never treated as beer. When art is set, attr9 must be
        // non-null or the !! below throws NullPointerException.
        if (art == null) return false
        val artAttr9: String = art?.attr9!!
        // Matching is by string prefix only, against six fixed three-character codes.
        return artAttr9.startsWith("261") ||
                artAttr9.startsWith("262") ||
                artAttr9.startsWith("263") ||
                artAttr9.startsWith("500") ||
                artAttr9.startsWith("510") ||
                artAttr9.startsWith("520")
    }

    fun getPriceForAdditionalInfo(): Float {
        // Any price that is not strictly positive falls back to the article price. That covers
        // zero, negatives and NaN, because !(NaN > 0) is true. It becomes 0 when art is null.
        var result = price
        if (!(result > 0f)) {
            result = art?.price ?: 0f
        }
        return result
    }

    fun isPlaceQtyExceeded(): Boolean {
        // Checks whether one more log row would exceed the place limit; placeQty 3 with
        // logRowsCount 3 gives 3 < 4, so true, and a null placeQty never limits.
        return placeQty != null && placeQty!! < logRowsCount + 1
    }

    fun isTaskExceeded(): Boolean {
        // Quantities are converted to packages by multiplying by barcode.coef before comparing;
        // calcMaxTaskQty is used as is, because its zero-tolerance branch already includes coef.
        val coef = barcode.coef.toBigDecimal()
        val maxTaskQtyInPackages = calcMaxTaskQty()
        val selectedQtyInPackages = this.qty.toBigDecimal().multiply(coef)
        val selectedOldQtyInPackages = this.selectedQty.toBigDecimal().multiply(coef)

        // The result is the negation of Doc.checkTask, so this reports true exactly when checkTask
        // rejects the three package amounts.
        return !Doc.checkTask(
            maxTaskQtyInPackages,
            selectedQtyInPackages,
            selectedOldQtyInPackages
        )
    }

    fun isTaskExceeded(changedQty: Float): Boolean {
        // The previous part is selectedQty minus this row's own qty, so the row's current
        // contribution is replaced by changedQty instead of being counted twice.
        val diffOldQty = selectedQty.toBigDecimal().subtract(qty.toBigDecimal())
        val coef = barcode.coef.toBigDecimal()
        val maxTaskQtyInPackages = calcMaxTaskQty()
        val newSelectedQtyInPackages = changedQty.toBigDecimal().multiply(coef)
        val oldSelectedQtyInPackages = diffOldQty.multiply(coef)

        return !Doc.checkTask(
            maxTaskQtyInPackages,
            newSelectedQtyInPackages,
            oldSelectedQtyInPackages
        )
    }

    fun calcTaskExceedValue(changedQty: Float): Float {
        // Positive means the task would be exceeded by that many packages. E.g. changedQty 3,
        // selectedQty 5, qty 1, coef 1 and max 6 give (3 + 5 - 1) - 6 = 1.
        return (changedQty + selectedQty - qty).toBigDecimal()
            .multiply(barcode.coef.toBigDecimal())
            .subtract(calcMaxTaskQty())
            .toFloat()
    }

    fun calcTaskExceedValue(): Float {
        // Same idea without a pending change: qty 2, selectedQty 5, coef 2 and max 12 give (2 + 5)
        // * 2 - 12 = 2.
        return (qty + selectedQty).toBigDecimal()
            .multiply(barcode.coef.toBigDecimal())
            .subtract(calcMaxTaskQty())
            .toFloat()
    }

    fun isOsu(): Boolean {
        // A null article yields a null mark type, which is not in the array, so the result is
        // false.
        return arrayOf(
            MarkType.MILK,
            MarkType.WATER,
            MarkType.NON_ALCOHOLIC_DRINK
        ).contains(art?.markType)
    }

    override fun compareTo(other: DocDetails): Int {
        // Returns 1 at the first differing field and 0 only when all checked fields match. It
        // never returns a negative value, so it works as a difference check rather than an
        // ordering. It also checks fewer fields than equals (for example cell, tare, pallet and
        // placeQty are not compared).
        if (this.rowID != other.rowID) return 1
        // The article id is compared only when this row has an article; if this.art is null the
        // check is skipped even when other has one.
        if (this.art?.id != other.art?.id && this.art != null) return 1
        if (this.barcode.artId != other.barcode.artId) return 1
        if (this.egaisArt.id != other.egaisArt.id) return 1
        if (this.taskQty != other.taskQty) return 1
        if (this.limitQty != other.limitQty) return 1
        if (this.price != other.price) return 1
        if (this.selectedQty != other.selectedQty) return 1
        if (this.qty != other.qty) return 1
        if (this.qtyInPack != other.qtyInPack) return 1
        if (this.qtyInBox != other.qtyInBox) return 1
        if (this.changedPrice != other.changedPrice) return 1
        if (this.kitSelectedItemsQty != other.kitSelectedItemsQty) return 1
        if (this.taskSN != other.taskSN) return 1
        if (this.sn != other.sn) return 1
        if (this.sn2 != other.sn2) return 1
        if (this.snFull != other.snFull) return 1
        if (this.taskComment != other.taskComment) return 1
        if (this.pack != other.pack) return 1
        if (this.packAttrs != other.packAttrs) return 1
        if (this.boxPack != other.boxPack) return 1
        if (this.table != other.table) return 1
        if (this.userName != other.userName) return 1
        if (this.isSend != other.isSend) return 1
        if (this.qtyPdfScanned != other.qtyPdfScanned) return 1
        if (this.dataMatrixBarcode != other.dataMatrixBarcode) return 1
        if (this.dateBottling != other.dateBottling) return 1
        if (this.blankA != other.blankA) return 1
        if (this.blankB != other.blankB) return 1
        if (this.isPalletArt != other.isPalletArt) return 1
        if (this.taskWasChanged != other.taskWasChanged) return 1
        if (this.limitWasChanged != other.limitWasChanged) return 1
        if (this.outGroupRowId != other.outGroupRowId) return 1
        // The mark is compared by its full barcode only, not by the whole Kiz object.
        if (this.kiz.fullBarcode != other.kiz.fullBarcode) return 1
        if (logRowsCount != other.logRowsCount) {
            return 1
        }

        // task and log are compared with their own equals.
        if (this.task != other.task) {
            return 1
        }
        if (this.log != other.log) {
            return 1
        }
        if (this.logRowSource != other.logRowSource) {
            return 1
        }
        if (this.rowType != other.rowType) {
            return 1
        }
        if (this.kitLogId != other.kitLogId) {
            return 1
        }

        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Compares every constructor field except deletedReferenceId and attributes, plus the body
        // properties taskQty, taskQtyToCompleteRow and artTolerance; selectedItemDetails is
        // compared recursively through this same method.
        if (this === other) return true
        if (other !is DocDetails) return false
        if (childDocOutId != other.childDocOutId) return false
        if (rowID != other.rowID) return false
        if (docId != other.docId) return false
        if (art != other.art) return false
        if (barcode != other.barcode) return false
        if (egaisArt != other.egaisArt) return false
        if (cell != other.cell) return false
        if (tare != other.tare) return false
        if (minTaskQty != other.minTaskQty) return false
        if (maxTaskQty != other.maxTaskQty) return false
        if (limitQty != other.limitQty) return false
        if (price != other.price) return false
        if (selectedQty != other.selectedQty) return false
        if (qty != other.qty) return false
        if (qtyInPack != other.qtyInPack) return false
        if (qtyInBox != other.qtyInBox) return false
        if (changedPrice != other.changedPrice) return false
        if (taskSN != other.taskSN) return false
        if (sn != other.sn) return false
        if (sn2 != other.sn2) return false
        if (snFull != other.snFull) return false
        if (taskComment != other.taskComment) return false
        if (pack != other.pack) return false
        if (packAttrs != other.packAttrs) return false
        if (boxPack != other.boxPack) return false
        if (pallet != other.pallet) return false
        if (table != other.table) return false
        if (userName != other.userName) return false
        if (isSend != other.isSend) return false
        if (qtyPdfScanned != other.qtyPdfScanned) return false
        if (dataMatrixBarcode != other.dataMatrixBarcode) return false
        if (dateBottling != other.dateBottling) return false
        if (placeQty != other.placeQty) return false
        if (isDisabled != other.isDisabled) return false
        if (blankA != other.blankA) return false
        if (blankB != other.blankB) return false
        if (isPalletArt != other.isPalletArt) return false
        if (taskWasChanged != other.taskWasChanged) return false
        if (limitWasChanged != other.limitWasChanged) return false
        if (outGroupRowId != other.outGroupRowId) return false
        if (kiz != other.kiz) return false
        if (gs1Barcode != other.gs1Barcode) return false
        if (logRowsCount != other.logRowsCount) return false
        if (isManualSN != other.isManualSN) return false
        if (scanCounter != other.scanCounter) return false
        if (assignmentDoc != other.assignmentDoc) return false
        if (parentId != other.parentId) return false
        if (operationType != other.operationType) return false
        if (comparedArtId != other.comparedArtId) return false
        if (limitExpirationDateInDays != other.limitExpirationDateInDays) return false
        if (selectedItemDetails != other.selectedItemDetails) return false
        if (realTaskQty != other.realTaskQty) return false
        if (taskQty != other.taskQty) return false
        if (taskQtyToCompleteRow != other.taskQtyToCompleteRow) return false
        if (artTolerance != other.artTolerance) return false
        if (task != other.task) return false
        if (log != other.log) return false
        if (logRowSource != other.logRowSource) return false
        if (rowType != other.rowType) return false
        if (kitSelectedItemsQty != other.kitSelectedItemsQty) return false
        if (kitLogId != other.kitLogId) return false
        return true
    }

    override fun hashCode(): Int {
        // Mixes in the same fields equals checks, each step multiplying by 31, so rows equal under
        // equals get equal hashes. Nullable fields add 0 when null, so null and 0 hash alike for
        // placeQty and limitExpirationDateInDays.
        var result = childDocOutId.hashCode()
        result = 31 * result + rowID
        result = 31 * result + docId.hashCode()
        result = 31 * result + (art?.hashCode() ?: 0)
        result = 31 * result + barcode.hashCode()
        result = 31 * result + egaisArt.hashCode()
        result = 31 * result + cell.hashCode()
        result = 31 * result + tare.hashCode()
        result = 31 * result + minTaskQty.hashCode()
        result = 31 * result + maxTaskQty.hashCode()
        result = 31 * result + limitQty.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + selectedQty.hashCode()
        result = 31 * result + qty.hashCode()
        result = 31 * result + (qtyInPack?.hashCode() ?: 0)
        result = 31 * result + qtyInBox
        result = 31 * result + changedPrice.hashCode()
        result = 31 * result + taskSN.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + sn2.hashCode()
        result = 31 * result + snFull.hashCode()
        result = 31 * result + taskComment.hashCode()
        result = 31 * result + pack.hashCode()
        result = 31 * result + packAttrs.hashCode()
        result = 31 * result + boxPack.hashCode()
        result = 31 * result + pallet.hashCode()
        result = 31 * result + table.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + isSend.hashCode()
        result = 31 * result + qtyPdfScanned
        result = 31 * result + dataMatrixBarcode.hashCode()
        result = 31 * result + dateBottling.hashCode()
        result = 31 * result + (placeQty ?: 0)
        result = 31 * result + isDisabled.hashCode()
        result = 31 * result + blankA.hashCode()
        result = 31 * result + blankB.hashCode()
        result = 31 * result + isPalletArt.hashCode()
        result = 31 * result + taskWasChanged.hashCode()
        result = 31 * result + limitWasChanged.hashCode()
        result = 31 * result + outGroupRowId.hashCode()
        result = 31 * result + kiz.hashCode()
        result = 31 * result + gs1Barcode.hashCode()
        result = 31 * result + logRowsCount
        result = 31 * result + isManualSN.hashCode()
        result = 31 * result + scanCounter.hashCode()
        result = 31 * result + (assignmentDoc?.hashCode() ?: 0)
        result = 31 * result + parentId
        result = 31 * result + (operationType?.hashCode() ?: 0)
        result = 31 * result + (comparedArtId?.hashCode() ?: 0)
        result = 31 * result + (limitExpirationDateInDays ?: 0)
        // Recurses into the nested row's hashCode, like equals does.
        result = 31 * result + (selectedItemDetails?.hashCode() ?: 0)
        result = 31 * result + (realTaskQty?.hashCode() ?: 0)
        result = 31 * result + taskQty.hashCode()
        result = 31 * result + taskQtyToCompleteRow.hashCode()
        result = 31 * result + artTolerance.hashCode()
        result = 31 * result + log.hashCode()
        result = 31 * result + task.hashCode()
        result = 31 * result + (logRowSource?.hashCode() ?: 0)
        result = 31 * result + (kitSelectedItemsQty?.hashCode() ?: 0)
        result = 31 * result + rowType.hashCode()
        result = 31 * result + (kitLogId?.hashCode() ?: 0)
        return result
    }

    class Creator : Parcelable.Creator<DocDetails> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Each nullable value is
         * preceded by an int flag, 0 for null and 1 for present, and that flag must be consumed
         * even when the value is absent.
         */
        override fun createFromParcel(parcel: Parcel): DocDetails {
            return DocDetails(
                childDocOutId = parcel.readString()!!,
                rowID = parcel.readInt(),
                docId = parcel.readString()!!,
                art = if (parcel.readInt() == 0) null else parcelableCreator<Art>().createFromParcel(parcel),
                barcode = Barcode.CREATOR.createFromParcel(parcel),
                egaisArt = EgaisArt.CREATOR.createFromParcel(parcel),
                cell = parcelableCreator<Cell>().createFromParcel(parcel),
                tare = parcelableCreator<Cell>().createFromParcel(parcel),
                minTaskQty = parcel.readFloat(),
                maxTaskQty = parcel.readFloat(),
                limitQty = parcel.readFloat(),
                price = parcel.readFloat(),
                selectedQty = parcel.readFloat(),
                qty = parcel.readFloat(),
                qtyInPack = if (parcel.readInt() == 0) null else parcel.readInt(),
                qtyInBox = parcel.readInt(),
                changedPrice = parcel.readFloat(),
                taskSN = parcel.readString()!!,
                sn = parcel.readString()!!,
                sn2 = parcel.readString()!!,
                snFull = parcel.readString()!!,
                taskComment = parcel.readString()!!,
                pack = parcel.readString()!!,
                packAttrs = parcel.readString()!!,
                boxPack = parcel.readString()!!,
                pallet = parcel.readString()!!,
                table = parcel.readString()!!,
                userName = parcel.readString()!!,
                isSend = parcel.readInt() != 0,
                qtyPdfScanned = parcel.readInt(),
                dataMatrixBarcode = parcel.readString()!!,
                dateBottling = parcel.readString()!!,
                placeQty = if (parcel.readInt() == 0) null else parcel.readInt(),
                isDisabled = parcel.readInt() != 0,
                blankA = parcel.readString()!!,
                blankB = parcel.readString()!!,
                isPalletArt = parcel.readInt() != 0,
                taskWasChanged = parcel.readInt() != 0,
                limitWasChanged = parcel.readInt() != 0,
                outGroupRowId = parcel.readString()!!,
                kiz = parcelableCreator<Kiz>().createFromParcel(parcel),
                gs1Barcode = parcel.readString()!!,
                logRowsCount = parcel.readInt(),
                isManualSN = parcel.readInt() != 0,
                scanCounter = parcel.readLong(),
                assignmentDoc = if (parcel.readInt() == 0) null else AssignmentDoc.CREATOR.createFromParcel(parcel),
                parentId = parcel.readInt(),
                operationType = if (parcel.readInt() == 0) null else
                    OperationType.valueOf(parcel.readString()!!),
                comparedArtId = parcel.readString(),
                limitExpirationDateInDays = if (parcel.readInt() == 0) null else parcel.readInt(),
                selectedItemDetails = if (parcel.readInt() == 0) null else
                    CREATOR.createFromParcel(parcel),
                realTaskQty = if (parcel.readInt() == 0) null else parcel.readFloat(),
                deletedReferenceId = if (parcel.readInt() == 0) null else parcel.readInt(),
                task = DocDetailsTask.CREATOR.createFromParcel(parcel),
                log = DocDetailsLog.CREATOR.createFromParcel(parcel),
                attributes = if (parcel.readInt() == 0) null else
                    mutableMapOf<DocFormAttributeNumber, DocFormAttributeEntity>().apply {
                        // Reads a count, then that many name and parcelable pairs. Keys are
                        // restored with DocFormAttributeNumber.valueOf, so a name with no matching
                        // constant throws IllegalArgumentException.
                        repeat(parcel.readInt()) {
                            put(
                                DocFormAttributeNumber.valueOf(parcel.readString()!!),
                                parcel.readParcelable(DocDetails::class.java.classLoader)!!
                            )
                        }
                    },
                logRowSource = if (parcel.readInt() == 0) null else
                    LogRowSource.valueOf(parcel.readString()!!),
                rowType = Type.valueOf(parcel.readString()!!),
                kitSelectedItemsQty = if (parcel.readInt() == 0) null else parcel.readFloat(),
                kitLogId = if (parcel.readInt() == 0) null else parcel.readLong()
            ).apply {
                // The setters below would overwrite state that was just read: assigning taskQty
                // fills a null realTaskQty with taskQty, and both setters recompute minTaskQty and
                // maxTaskQty. The parcelled values are saved first and put back afterwards.
                val savedRealTaskQty = realTaskQty
                val savedMinTaskQty = minTaskQty
                val savedMaxTaskQty = maxTaskQty
                // These three floats are the last values written by writeToParcel and are read in
                // the same order.
                taskQty = parcel.readFloat()
                artTolerance = parcel.readFloat()
                taskQtyToCompleteRow = parcel.readFloat()
                // Restoring keeps a realTaskQty that was null when written as null, instead of
                // taking the taskQty just assigned.
                realTaskQty = savedRealTaskQty
                minTaskQty = savedMinTaskQty
                maxTaskQty = savedMaxTaskQty
            }
        }

        /**
         * Required by Parcelable.Creator for array unmarshalling; slots stay null until filled by
         * the framework.
         */
        override fun newArray(size: Int): Array<DocDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here is the read contract for Creator.createFromParcel; adding or moving
        // a field needs the same change in both places.
        parcel.writeString(childDocOutId)
        parcel.writeInt(rowID)
        parcel.writeString(docId)
        // Nullable values are written as a 0 or 1 flag followed by the value only when present.
        if (art == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            art!!.writeToParcel(parcel, flags)
        }
        // Non-null nested objects are written inline without a flag; the reader calls their
        // creators directly in the same positions.
        barcode.writeToParcel(parcel, flags)
        egaisArt.writeToParcel(parcel, flags)
        cell.writeToParcel(parcel, flags)
        tare.writeToParcel(parcel, flags)
        parcel.writeFloat(minTaskQty)
        parcel.writeFloat(maxTaskQty)
        parcel.writeFloat(limitQty)
        parcel.writeFloat(price)
        parcel.writeFloat(selectedQty)
        parcel.writeFloat(qty)
        if (qtyInPack == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(qtyInPack!!)
        }
        parcel.writeInt(qtyInBox)
        parcel.writeFloat(changedPrice)
        parcel.writeString(taskSN)
        parcel.writeString(sn)
        parcel.writeString(sn2)
        parcel.writeString(snFull)
        parcel.writeString(taskComment)
        parcel.writeString(pack)
        parcel.writeString(packAttrs)
        parcel.writeString(boxPack)
        parcel.writeString(pallet)
        parcel.writeString(table)
        parcel.writeString(userName)
        // Booleans are stored as 1 or 0 ints and read back as != 0.
        parcel.writeInt(if (isSend) 1 else 0)
        parcel.writeInt(qtyPdfScanned)
        parcel.writeString(dataMatrixBarcode)
        parcel.writeString(dateBottling)
        if (placeQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(placeQty!!)
        }
        parcel.writeInt(if (isDisabled) 1 else 0)
        parcel.writeString(blankA)
        parcel.writeString(blankB)
        parcel.writeInt(if (isPalletArt) 1 else 0)
        parcel.writeInt(if (taskWasChanged) 1 else 0)
        parcel.writeInt(if (limitWasChanged) 1 else 0)
        parcel.writeString(outGroupRowId)
        kiz.writeToParcel(parcel, flags)
        parcel.writeString(gs1Barcode)
        parcel.writeInt(logRowsCount)
        parcel.writeInt(if (isManualSN) 1 else 0)
        parcel.writeLong(scanCounter)
        if (assignmentDoc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            assignmentDoc!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(parentId)
        if (operationType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Enums are written by name and restored with valueOf, so renaming a constant breaks
            // reading parcels written with the old name.
            parcel.writeString(operationType!!.name)
        }
        parcel.writeString(comparedArtId)
        if (limitExpirationDateInDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limitExpirationDateInDays!!)
        }
        if (selectedItemDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested rows are written recursively, so a chain of selectedItemDetails is written in
            // full.
            selectedItemDetails!!.writeToParcel(parcel, flags)
        }
        if (realTaskQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(realTaskQty!!)
        }
        if (deletedReferenceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deletedReferenceId!!)
        }

        task.writeToParcel(parcel, flags)
        log.writeToParcel(parcel, flags)
        if (attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the entries so the reader knows how many key and value
            // pairs to consume.
            parcel.writeInt(attributes!!.size)
            attributes!!.forEach {
                parcel.writeString(it.key.name)
                // writeParcelable also writes the value's class name; the reader resolves it with
                // DocDetails' class loader.
                parcel.writeParcelable(it.value, flags)
            }
        }
        if (logRowSource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(logRowSource!!.name)
        }
        // rowType is non-null, so it is written by name with no flag.
        parcel.writeString(rowType.name)
        if (kitSelectedItemsQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(kitSelectedItemsQty!!)
        }
        if (kitLogId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(kitLogId!!)
        }
        // Body properties are not constructor parameters, so they go last and are assigned after
        // construction.
        parcel.writeFloat(taskQty)
        parcel.writeFloat(artTolerance)
        parcel.writeFloat(taskQtyToCompleteRow)
    }

    // Each constant carries a numeric id separate from its ordinal.
    enum class Type(val id: Int) {
        USUAL(0),
        KIT(1);

        companion object {
            fun getById(id: Int): Type? {
                // Returns null for an unknown id; e.g. getById(2) gives null, while 1 gives KIT.
                return entries.firstOrNull { it.id == id }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DocDetails> = Creator()

        /**
         * Returns a row with all constructor defaults, so qty is 1, scanCounter is -1 and the task
         * and log are their empty forms.
         */
        fun empty() = DocDetails()
    }
}
