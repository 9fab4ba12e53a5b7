package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter

/**
 * Every start/end position, total length and block field defaults to UNDEFINED_VALUE, so a
 * template only defines what it sets. Equality and hashCode cover every constructor property,
 * including the mutable snList, so changing a field changes the hash of an instance already held
 * in a hashed collection.
 */
data class BarcodeTemplateEntity(
    var id: Long? = null,
    var name: String? = null,
    var templateType: BarcodeTemplateType = BarcodeTemplateType.NONE,
    /** Общая длина к-да */
    var totalLength: Int = UNDEFINED_VALUE,
    var barcodeType: AllowedBarcodeTypes = AllowedBarcodeTypes.ANY,

    /** Префикс */
    var prefix: String = "",

    /** Номер первого символа штрихкода */
    var bcStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа штрихкода */
    var bcEnd: Int = UNDEFINED_VALUE,
    /** Номер первого символа поля кг */
    var kgStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа поля кг */
    var kgEnd: Int = UNDEFINED_VALUE,
    /** Номер первого символа поля гр */
    var gmStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа поля гр */
    var gmEnd: Int = UNDEFINED_VALUE,
    /** Использовать вес тары */
    var isUseTareWeight: Boolean = false,
    /** Номер первого символа серийного номера */
    var snStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа серийного номера */
    var snEnd: Int = UNDEFINED_VALUE,
    /** Тип серийного номера */
    var snType: BarcodeTemplateSnType = BarcodeTemplateSnType.STRING,
    /** Маска даты */
    var snDateMask: String? = null,
    /** Номер первого символа поля qty */
    var qtyStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа поля qty */
    var qtyEnd: Int = UNDEFINED_VALUE,
    /** Номер первого символа поля руб */
    var priceRubStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа поля руб */
    var priceRubEnd: Int = UNDEFINED_VALUE,
    /** Номер первого символа поля коп */
    var priceKopStart: Int = UNDEFINED_VALUE,
    /** Номер последнего символа поля коп */
    var priceKopEnd: Int = UNDEFINED_VALUE,
    var qrBarcodeBlock: Int = UNDEFINED_VALUE,
    var delimiter: Delimiter = Delimiter.SEMICOLON,

    /** Серийные номера для шаблона из нескольких штрихкодов */
    var snList: MutableList<BarcodeTemplateSerialEntity> = mutableListOf(),
    var grammDigit: Int = UNDEFINED_VALUE,
    var qtyBlock: Int = UNDEFINED_VALUE,
    var prefixBlock: Int = UNDEFINED_VALUE,
) : BaseEntity() {
    /**
     * -1 can be neither a character position nor a length, so it marks an unset field. Readers
     * must check for it before using a field as an index.
     */
    companion object {
        const val UNDEFINED_VALUE: Int = -1
    }
}
