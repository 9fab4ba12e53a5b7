/*
 * Holds one template's settings as mutable fields with defaults. Most fields are flags and enum
 * modes for creating, loading, scanning and unloading documents. Equality is by value: equals
 * compares each of the 23 fields declared here, and hashCode folds the same 23, so two templates
 * with identical settings match in sets and maps. Fields inherited from BaseEntity take no part in
 * either method. Because every field is mutable, changing one while the object sits in a hashed
 * collection changes its hash.
 */
package com.galnodex.datamobilex.common.obj

import androidx.annotation.Keep
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.domain.entities.BaseEntity

@Keep
open class BaseTemplate : BaseEntity() {

    /**
     * Defaults to an empty string, never null, so equals and hashCode can call it without null
     * checks.
     */
    var id = ""
    var name = ""
    var isAllowCreateOnDevice = false // Разрешено ли создавать ТЧ на мобильном устройстве
    var docCreateMode = DocCreateMode.DEFAULT // Режим создания доков
    var isWarehouseRequired = false // ТЧ требует указания склада
    var isClientRequired = false // ТЧ требует указания контрагента
    var isLoadArtsWithDoc = false // Загружать номенклатуру вместе с документом
    var isLoadRowsOnOpenDoc = false // Подгружать строки при открытии документа
    var isUseBarcodeTemplates = false // Использовать шаблоны ШК
    var inBase = true // Отображать ТЧ в основном реестре ТЧ
    var packListGenerateMode : PackListGenerateMode = PackListGenerateMode.DISABLE // Режим генерации задания на отбор
    var unloadIncorrectDocAction: UnloadIncorrectDoc = UnloadIncorrectDoc.IGNORE // Действие по некорректным документам
    var unloadIncorrectPlaceDocAction: UnloadIncorrectPlaceDoc = UnloadIncorrectPlaceDoc.ALLOW // Действие по некорректным ячейкам
    var unloadIncorrectDocOption: UnloadIncorrectDocOption = UnloadIncorrectDocOption.ALWAYS // Опция при текущем документе
    var newArtAction: OnNewArt = OnNewArt.ALLOW // Действие при добавлении новой номенклатуры

    var isFastScanMode = false
    /**
     * Starts as true, unlike most flags here, which start as false.
     */
    var isUseUserFilters = true
    var isScanKmOnly = false // Сканировать для выгрузки только КМ
    var destTemplateId = ""
    var processType: ProcessType = ProcessType.DEFAULT

    var selectiveCheckPackMode: SelectiveCheckPackMode = SelectiveCheckPackMode.NOT_CHECK
    var isCheckUnitTask = false // Параметр Сверять с заданием при добавлении/удалении ШК из фасува
    var isCheckRemainingExpirationDate = false // Контрольный остаток срока годности

    /**
     * Returns false for any object of a different runtime class, so a subclass instance never
     * equals a plain BaseTemplate even with the same values. Otherwise every field must match, and
     * the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseTemplate

        if (id != other.id) return false
        if (name != other.name) return false
        if (isAllowCreateOnDevice != other.isAllowCreateOnDevice) return false
        if (docCreateMode != other.docCreateMode) return false
        if (isWarehouseRequired != other.isWarehouseRequired) return false
        if (isClientRequired != other.isClientRequired) return false
        if (isLoadArtsWithDoc != other.isLoadArtsWithDoc) return false
        if (isLoadRowsOnOpenDoc != other.isLoadRowsOnOpenDoc) return false
        if (isUseBarcodeTemplates != other.isUseBarcodeTemplates) return false
        if (inBase != other.inBase) return false
        if (packListGenerateMode != other.packListGenerateMode) return false
        if (unloadIncorrectDocAction != other.unloadIncorrectDocAction) return false
        if (unloadIncorrectPlaceDocAction != other.unloadIncorrectPlaceDocAction) return false
        if (unloadIncorrectDocOption != other.unloadIncorrectDocOption) return false
        if (newArtAction != other.newArtAction) return false
        if (isFastScanMode != other.isFastScanMode) return false
        if (isUseUserFilters != other.isUseUserFilters) return false
        if (isScanKmOnly != other.isScanKmOnly) return false
        if (destTemplateId != other.destTemplateId) return false
        if (processType != other.processType) return false
        if (selectiveCheckPackMode != other.selectiveCheckPackMode) return false
        if (isCheckUnitTask != other.isCheckUnitTask) return false
        if (isCheckRemainingExpirationDate != other.isCheckRemainingExpirationDate) return false

        return true
    }

    /**
     * Folds fields with the usual multiplier of 31, so equal templates always hash equally. For
     * example, after two steps the result is 31 * id.hashCode() + name.hashCode(). Int overflow
     * wraps silently. The last two fields are folded in the opposite order from equals, which
     * changes the number but not consistency.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isAllowCreateOnDevice.hashCode()
        result = 31 * result + docCreateMode.hashCode()
        result = 31 * result + isWarehouseRequired.hashCode()
        result = 31 * result + isClientRequired.hashCode()
        result = 31 * result + isLoadArtsWithDoc.hashCode()
        result = 31 * result + isLoadRowsOnOpenDoc.hashCode()
        result = 31 * result + isUseBarcodeTemplates.hashCode()
        result = 31 * result + inBase.hashCode()
        result = 31 * result + packListGenerateMode.hashCode()
        result = 31 * result + unloadIncorrectDocAction.hashCode()
        result = 31 * result + unloadIncorrectPlaceDocAction.hashCode()
        result = 31 * result + unloadIncorrectDocOption.hashCode()
        result = 31 * result + newArtAction.hashCode()
        result = 31 * result + isFastScanMode.hashCode()
        result = 31 * result + isUseUserFilters.hashCode()
        result = 31 * result + isScanKmOnly.hashCode()
        result = 31 * result + destTemplateId.hashCode()
        // Uses the enum's code instead of hashCode; equal constants share one code, so the result
        // stays consistent with equals.
        result = 31 * result + processType.code
        // Same approach with the id of selectiveCheckPackMode.
        result = 31 * result + selectiveCheckPackMode.id
        result = 31 * result + isCheckRemainingExpirationDate.hashCode()
        result = 31 * result + isCheckUnitTask.hashCode()
        return result
    }


}
