/*
 * Gathers the marking options of a document template, derives two yes/no answers from them, and
 * passes them through an Android Parcel. Equality rests on hashCode, which folds in every field.
 * writeToParcel and CREATOR move each field in one fixed order, with enums as names, flags as 1 or
 * 0, and the status list as a count followed by names. A field added here must go into hashCode,
 * writeToParcel and createFromParcel at the same position.
 */
package com.galnodex.datamobilex.common.obj.template_settings

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType

/**
 * Every property is var, so the hash code changes after any mutation, including a change to the
 * allowedStatuses list; an instance changed after being used as a hash key is no longer found
 * under its old hash.
 */
class MarkingSettings(
    var isMarkingsDoc: Boolean = false,
    var checkTaskMode: MarkingCheckTask = MarkingCheckTask.BARCODE, // режим задания СУЗ по-умолчанию
    var eanScanType: MarkEanScanType = MarkEanScanType.DISABLE, // определяет дополнительные этапы обработки КМ по ШК артикула
    var isEanEqualsGtin: Boolean = false, // ШК артикула предназначена для идентификации позиции документа
    var isSearchByKM: Boolean = false, // если true то работаем в режиме приемки возврата, когда сначала сканируют КМ, а потом уже ШК артикула
    var isOnlyMarkArt: Boolean = false, // работаем только с товарами подлежащими маркировке
    var withoutKmEnterType: WithoutKmEnterType = WithoutKmEnterType.DISABLE, // определяет дополнительные этапы ввода КИ если товар поддерживает только "ДатаМатрикс-отдельный элемент"
    var checkKmOwnerAction: CheckOwnerKm = CheckOwnerKm.ALLOW, // определяет правило проверки владельца товара
    var checkKmStatusAction: CheckStatusKm = CheckStatusKm.ALLOW, // определяет правило проверки статуса товара
    var allowedStatuses: MutableList<MarkStatus> = mutableListOf(), // список разрешенных статусов товара
    var snSource: MarkingSnSource = MarkingSnSource.DEFAULT, // Источник серийных номеров для маркированных товаров
    var checkKiSource: MarkingCheckKiSource = MarkingCheckKiSource.NOT_USE, // Режим проверки маркировки товаров
    var useOsuMode: UseOsuMode = UseOsuMode.USE, // определяет режим работы с цифровыми маркировками через ОСУ
    var needConfirmKm: Boolean = false, // Требуется подтверждение статусов проверки / вывода из оборота маркированных товаров
) : Parcelable {

    // Returns true only when this is a marking document, the article scan ended in NOT_FIND and
    // EAN scan handling is DISABLE; with the defaults, isMarkingsDoc is false, so the result is
    // false.
    fun isSsccAsMakLogic(artScanAction: ArtScanAction): Boolean {
        return isMarkingsDoc && artScanAction == ArtScanAction.NOT_FIND && eanScanType == MarkEanScanType.DISABLE
    }
    // With all defaults this returns false, because checkKiSource is NOT_USE and snSource is
    // DEFAULT. It is true whenever snSource is CRPT, or when checkKiSource is anything but NOT_USE
    // and at least one of the owner and status actions is not ALLOW.
    fun isUseCrptLogic(): Boolean {
        val isUseOwner = checkKmOwnerAction == CheckOwnerKm.ALLOW
        val isUseStatus = checkKmStatusAction == CheckStatusKm.ALLOW
        val isUseOwnerAndStatus = isUseOwner && isUseStatus
        val isUseSnSourceCrpt = snSource == MarkingSnSource.CRPT

        // For example, checkKiSource set to something other than NOT_USE, with both owner and
        // status ALLOW, gives false unless snSource is CRPT, because both actions being ALLOW
        // cancels the first branch.
        return (checkKiSource != MarkingCheckKiSource.NOT_USE && !isUseOwnerAndStatus) || isUseSnSourceCrpt
    }

    // Equal when it is the same reference, or when either class is assignable from the other and
    // the hash codes match.
    override fun equals(other: Any?): Boolean {
        return other === this ||
                (other != null && (other::class.java.isAssignableFrom(this::class.java)
                        || this::class.java.isAssignableFrom(other::class.java))
                        && other.hashCode() == hashCode())
    }

    override fun hashCode(): Int {
        var result = isMarkingsDoc.hashCode() * 31
        result = 31 * result + checkTaskMode.hashCode()
        result = 31 * result + eanScanType.hashCode()
        result = 31 * result + isEanEqualsGtin.hashCode()
        result = 31 * result + isSearchByKM.hashCode()
        result = 31 * result + isOnlyMarkArt.hashCode()
        result = 31 * result + withoutKmEnterType.hashCode()
        result = 31 * result + checkKmOwnerAction.hashCode()
        result = 31 * result + checkKmStatusAction.hashCode()
        // The list hash covers the statuses in order, so the same statuses in a different order
        // usually give a different hash and thus count as unequal.
        result = 31 * result + allowedStatuses.hashCode()
        result = 31 * result + snSource.hashCode()
        result = 31 * result + checkKiSource.hashCode()
        result = 31 * result + useOsuMode.hashCode()
        result = 31 * result + needConfirmKm.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    // The field order here is the wire format: createFromParcel reads the same sequence, and any
    // shift makes later reads pick up the wrong values or fail.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isMarkingsDoc) 1 else 0)
        parcel.writeString(checkTaskMode.name)
        parcel.writeString(eanScanType.name)
        parcel.writeInt(if (isEanEqualsGtin) 1 else 0)
        parcel.writeInt(if (isSearchByKM) 1 else 0)
        parcel.writeInt(if (isOnlyMarkArt) 1 else 0)
        parcel.writeString(withoutKmEnterType.name)
        parcel.writeString(checkKmOwnerAction.name)
        parcel.writeString(checkKmStatusAction.name)
        // The count goes before the names so the reader knows how many strings to consume; an
        // empty list writes only 0.
        parcel.writeInt(allowedStatuses.size)
        for (status in allowedStatuses) {
            parcel.writeString(status.name)
        }
        parcel.writeString(snSource.name)
        parcel.writeString(checkKiSource.name)
        parcel.writeString(useOsuMode.name)
        parcel.writeInt(if (needConfirmKm) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MarkingSettings> {
        override fun createFromParcel(parcel: Parcel): MarkingSettings {
            val isMarkingsDoc = parcel.readInt() != 0
            // Each valueOf throws IllegalArgumentException if the stored name is not in the enum,
            // and !! throws if the string is null, so the whole read fails.
            val checkTaskMode = MarkingCheckTask.valueOf(parcel.readString()!!)
            val eanScanType = MarkEanScanType.valueOf(parcel.readString()!!)
            val isEanEqualsGtin = parcel.readInt() != 0
            val isSearchByKM = parcel.readInt() != 0
            val isOnlyMarkArt = parcel.readInt() != 0
            val withoutKmEnterType = WithoutKmEnterType.valueOf(parcel.readString()!!)
            val checkKmOwnerAction = CheckOwnerKm.valueOf(parcel.readString()!!)
            val checkKmStatusAction = CheckStatusKm.valueOf(parcel.readString()!!)
            val allowedStatusesSize = parcel.readInt()
            val allowedStatuses = mutableListOf<MarkStatus>()

            // Reads exactly the written count of names, which leaves the parcel positioned at
            // snSource.
            for (i in 0 until allowedStatusesSize) {
                allowedStatuses.add(MarkStatus.valueOf(parcel.readString()!!))
            }
            val snSource = MarkingSnSource.valueOf(parcel.readString()!!)
            val checkKiSource = MarkingCheckKiSource.valueOf(parcel.readString()!!)
            val useOsuMode = UseOsuMode.valueOf(parcel.readString()!!)
            val needConfirmKm = parcel.readInt() != 0

            return MarkingSettings(
                isMarkingsDoc = isMarkingsDoc,
                checkTaskMode = checkTaskMode,
                eanScanType = eanScanType,
                isEanEqualsGtin = isEanEqualsGtin,
                isSearchByKM = isSearchByKM,
                isOnlyMarkArt = isOnlyMarkArt,
                withoutKmEnterType = withoutKmEnterType,
                checkKmOwnerAction = checkKmOwnerAction,
                checkKmStatusAction = checkKmStatusAction,
                allowedStatuses = allowedStatuses,
                snSource = snSource,
                checkKiSource = checkKiSource,
                useOsuMode = useOsuMode,
                needConfirmKm = needConfirmKm,
            )
        }

        override fun newArray(size: Int): Array<MarkingSettings?> {
            return arrayOfNulls(size)
        }
    }
}
