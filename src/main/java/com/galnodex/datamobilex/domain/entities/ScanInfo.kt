package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings

/**
 * Per-scan state carried between scan steps; the flags record steps already done or error dialogs
 * already shown, so they are not repeated.
 */
class ScanInfo(
    // Применим ли артикул в текущей задаче
    var isArtHasTask: Boolean = false,
    // признак, что ШК имеет кол-во или вес
    var isBarcodeHasWeightOrQty: Boolean = false,
    // использовать ли тару
    var isUseTareWeight: Boolean = false,
    // признак, что артикул вид упаковки паллет
    var isPalletArt: Boolean = false,
    // признак, что данные УПЛ уже отсканированы
    var isUplScanned: Boolean = false,
    // признак, что данные КМ уже отсканированы
    var isKmScanned: Boolean = false,
    // отсканированный объект GS1 ШК
    var gs1Barcode: BarcodeArgs? = null,
    // внешнее кол-во - для добавления в коллекцию
    var qtyFromExternal: Float? = null,
    // внешнее СН - для добавления в коллекцию
    var externalSn: ExternalSn? = null,
    // признак, что шаг со СН нужно пропустить
    var skipSnStep: Boolean = false,
    // признак, что показания ошибку по превышению кол-ва по прикреплённой задаче
    var taskErrorWasShowed: Boolean = false,
    var unitTaskErrorWasShowed: Boolean = false,
    // признак, что показания ошибку по превышению кол-ва по лимитам артикула
    var limitErrorWasShowed: Boolean = false,
    // признак, что показания ошибку по превышению кол-ва по месту хранения
    var isPlaceQtyExceededErrorWasShowed: Boolean = false,
    // отсканированный ШК, когда ожидаем новый ШК из формы для заполнения
    var nextScannedBarcode: BarcodeArgs? = null,
    // признак, что шаги заполнения доп. данных нужно пропустить
    var skipAdditionalFormSteps: Boolean = false,
    // крипто СН - для добавления в коллекцию
    var externalCrptSn: ExternalCrptSn? = null,
    // Заполненные части СН - для добавления в коллекцию
    var filledSnParts: List<SnPart> = emptyList(),
    // признак, что ожидается подтверждение данных из полей СН
    var isNeedAcceptFilledSnParts: Boolean = false,
    // Источник отсканировнного СН или числа - контрольного или для qty_sn
    var scanSource: ScanSource? = null,
    // Суммарное "число" множественных СН для логики qty_sn
    var totalSnQtyForQtySnLogic: Float? = null,
    // Введенное суммарное "число" множественных СН для логики qty_sn
    var enteredSnQtyForQtySnLogic: Float? = null,
    // Фактическое количество в местоположении
    var qtyInCurrentCell: Float? = null,
    ) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(ScanInfo::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else ExternalSn.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(ScanInfo::class.java.classLoader),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ExternalCrptSn.CREATOR.createFromParcel(parcel),
        parcel.readInt().let { size ->
            ArrayList<SnPart>(size).apply {
                repeat(size) {
                    // Elements are read back with ScanInfo's class loader, and the list is sized
                    // from the count written first.
                    add(parcel.readParcelable<SnPart>(ScanInfo::class.java.classLoader)!!)
                }
            }
        },
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ScanSource.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat()
    )

    fun setSn(sn: String?, source: SnSource) {
        // Replaces the whole ExternalSn, so a previously set source is not kept.
        externalSn = ExternalSn(sn = sn, source = source)
    }

    fun setGsBarcode(barcode: BarcodeArgs) {
        gs1Barcode = barcode
    }

    /**
     * Заполняет externalCrptSn датами, если проверка владельца или статуса КМ
     * не в режиме ALLOW, либо источник СН - CRPT
     */
    fun fillCrptSnDataIfNeed(
        dateExp: Long?,
        dateProd: Long?,
        markingSettings: MarkingSettings
    ) {
        val disableControlIdentifierCrtp = markingSettings.checkKmOwnerAction == CheckOwnerKm.ALLOW
        val disableValidationCrtp = markingSettings.checkKmStatusAction == CheckStatusKm.ALLOW
        val isSnSourceCrtp = markingSettings.snSource == MarkingSnSource.CRPT
        // The record is created unless both KM checks are ALLOW and the SN source is not CRPT.
        // Otherwise an existing externalCrptSn is left as it is, not cleared.
        if (!disableControlIdentifierCrtp || !disableValidationCrtp || isSnSourceCrtp) {
            externalCrptSn = ExternalCrptSn(
                dateExp = dateExp,
                dateProd = dateProd,
            )
        }
    }

    /**
     * Clears only the qty_sn totals; qtyInCurrentCell and the SN data stay.
     */
    fun resetQtySnLogicForMultiSn() {
        totalSnQtyForQtySnLogic = null
        enteredSnQtyForQtySnLogic = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isArtHasTask) 1 else 0)
        parcel.writeInt(if (isBarcodeHasWeightOrQty) 1 else 0)
        parcel.writeInt(if (isUseTareWeight) 1 else 0)
        parcel.writeInt(if (isPalletArt) 1 else 0)
        parcel.writeInt(if (isUplScanned) 1 else 0)
        parcel.writeInt(if (isKmScanned) 1 else 0)
        // writeParcelable records null itself, so unlike the other nullable fields no 1/0 presence
        // flag is written here.
        parcel.writeParcelable(gs1Barcode, flags)
        // Each nullable value is written as a 1/0 presence flag followed by the value only when it
        // is 1.
        qtyFromExternal?.also {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        externalSn?.also {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (skipSnStep) 1 else 0)
        parcel.writeInt(if (taskErrorWasShowed) 1 else 0)
        parcel.writeInt(if (unitTaskErrorWasShowed) 1 else 0)
        parcel.writeInt(if (limitErrorWasShowed) 1 else 0)
        parcel.writeInt(if (isPlaceQtyExceededErrorWasShowed) 1 else 0)
        parcel.writeParcelable(nextScannedBarcode, flags)
        parcel.writeInt(if (skipAdditionalFormSteps) 1 else 0)
        externalCrptSn?.also {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The count goes first so the reader knows how many parts follow; an empty list writes
        // just 0.
        parcel.writeInt(filledSnParts.count())
        filledSnParts.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(if (isNeedAcceptFilledSnParts) 1 else 0)
        scanSource?.also {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        totalSnQtyForQtySnLogic?.also {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        enteredSnQtyForQtySnLogic?.also {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        qtyInCurrentCell?.also {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ScanInfo> = object : Parcelable.Creator<ScanInfo> {

            override fun createFromParcel(parcel: Parcel): ScanInfo {
                return ScanInfo(parcel)
            }

            override fun newArray(size: Int): Array<ScanInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
