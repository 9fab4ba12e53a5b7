/*
 * Models an article as an open, mutable entity whose fields default to empty, zero or fixed enum
 * values, with equality and hashing written by hand over nearly every field. equals compares
 * floats by their bits so that it agrees with hashCode, and it also accepts objects of a subclass
 * or a superclass. limitExpirationDateInDays takes part in neither method, so two entities that
 * differ only in that field are equal and hash alike.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.enums.SnDataType

open class ArtEntity : BaseEntity() {
    /**
     * Two newly built ArtEntity objects are equal, because every compared field starts at the same
     * default.
     */
    var id: String = ""
    var name: String = ""
    var price: Float = 0F
    var priceDiscount: Float = 0F
    var attr1: String = ""
    var attr2: String = ""
    var attr3: String = ""
    var attr4: String = ""
    var attr5: String = ""
    var attr6: String = ""
    var attr7: String = ""
    var attr8: String = ""
    var attr9: String = ""
    var attr10: String = ""
    var rest: Float = 0F
    var isUseSn: Boolean = false
    var isUpdated: Boolean = false
    var tolerance: Float? = null
    var isManuallyChanged: Boolean = false
    var measureType: MeasureType = MeasureType.PIECE
    var markType: MarkType = MarkType.USUAL
    var snDataType: SnDataType = SnDataType.UNKNOWN
    var snMaskRule: String = ""
    /**
     * Compared by contents in both equals and hashCode, so two separate lists holding the same
     * elements match.
     */
    var snTypes: List<String> = ArrayList()
    var qtyInputMode: QtyInputMode = QtyInputMode.AS_IN_TEMPLATE
    var parentId: String? = null
    var type: ArtType = ArtType.USUAL
    /**
     * Compared by value through the data class AdditionalPrices; null matches only null.
     */
    var additionalPrices: AdditionalPrices? = null
    var imagesLoadedAt: Long? = null
    var printTemplateName: String? = null
    var limitExpirationDateInDays: Int? = null

    // Entities of related classes are equal when their hashed fields match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Subclass and superclass are accepted in either direction. The result then rests on the
        // fields that hashCode uses.
        if (!(javaClass.isAssignableFrom(other::class.java) || other::class.java.isAssignableFrom(
                javaClass
            ))
        ) return false

        other as ArtEntity
        // Floats are compared by bits. 0F and -0F have different bits, so entities that differ
        // only in that sign are unequal, while two NaN prices count as equal. The fields here must
        // match those in hashCode, so that equal objects always get equal hashes.
        return id == other.id && name == other.name &&
            price.toBits() == other.price.toBits() &&
            priceDiscount.toBits() == other.priceDiscount.toBits() &&
            attr1 == other.attr1 && attr2 == other.attr2 && attr3 == other.attr3 &&
            attr4 == other.attr4 && attr5 == other.attr5 && attr6 == other.attr6 &&
            attr7 == other.attr7 && attr8 == other.attr8 && attr9 == other.attr9 &&
            attr10 == other.attr10 && rest.toBits() == other.rest.toBits() &&
            isUseSn == other.isUseSn && isUpdated == other.isUpdated &&
            tolerance?.toBits() == other.tolerance?.toBits() &&
            isManuallyChanged == other.isManuallyChanged && measureType == other.measureType &&
            markType == other.markType && snDataType == other.snDataType &&
            snMaskRule == other.snMaskRule && snTypes == other.snTypes &&
            qtyInputMode == other.qtyInputMode && parentId == other.parentId &&
            type == other.type && additionalPrices == other.additionalPrices &&
            imagesLoadedAt == other.imagesLoadedAt && printTemplateName == other.printTemplateName
    }

    override fun hashCode(): Int {
        // The hash starts at 31 times the id hash rather than the id hash alone. Each later step
        // multiplies the running result by 31 and adds the next field's hash, and Int overflow
        // simply wraps around.
        var result = 31 * id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + priceDiscount.hashCode()
        result = 31 * result + attr1.hashCode()
        result = 31 * result + attr2.hashCode()
        result = 31 * result + attr3.hashCode()
        result = 31 * result + attr4.hashCode()
        result = 31 * result + attr5.hashCode()
        result = 31 * result + attr6.hashCode()
        result = 31 * result + attr7.hashCode()
        result = 31 * result + attr8.hashCode()
        result = 31 * result + attr9.hashCode()
        result = 31 * result + attr10.hashCode()
        result = 31 * result + rest.hashCode()
        result = 31 * result + isUseSn.hashCode()
        result = 31 * result + isUpdated.hashCode()
        // The nullable hashCode gives 0 for null, the same as for 0F, so those two values collide
        // in the hash but equals still tells them apart.
        result = 31 * result + tolerance.hashCode()
        result = 31 * result + isManuallyChanged.hashCode()
        result = 31 * result + measureType.hashCode()
        result = 31 * result + markType.hashCode()
        result = 31 * result + snDataType.hashCode()
        result = 31 * result + snMaskRule.hashCode()
        result = 31 * result + snTypes.hashCode()
        result = 31 * result + qtyInputMode.hashCode()
        // From here on, null fields add 0 explicitly; the string, enum and list fields above are
        // never null.
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (additionalPrices?.hashCode() ?: 0)
        result = 31 * result + (imagesLoadedAt?.hashCode() ?: 0)
        result = 31 * result + (printTemplateName?.hashCode() ?: 0)
        return result
    }
}
