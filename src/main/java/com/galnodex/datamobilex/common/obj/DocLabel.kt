/*
 * Holds six string fields of a document label, parcelled through @Parcelize, and copies them into
 * a DocLabelEntity via the companion converters. Equality and hashing both cover all six fields,
 * so labels with equal fields match as set members and map keys.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.DocLabelEntity
import kotlinx.parcelize.Parcelize

@Parcelize
class DocLabel(
    var docId: String = "",
    var templateId: String = "",
    var snString: String = "",
    var waitSnString: String = "",
    var logQtyString: String = "",
    var waitQtyString: String = "",
) : Parcelable {
    companion object{
        /**
         * The JvmName keeps this method from clashing with the extension below, since both would
         * otherwise compile to toEntity taking a DocLabel.
         */
        @JvmName("toEntityOf")
        fun toEntity(item: DocLabel): DocLabelEntity = item.toEntity()

        fun DocLabel.toEntity() : DocLabelEntity{
            // A field added to the label must also be copied here, or the entity keeps its default
            // value.
            val newEntity = DocLabelEntity()
            newEntity.docId = this.docId
            newEntity.templateId = this.templateId
            newEntity.snString = this.snString
            newEntity.waitSnString = this.waitSnString
            newEntity.waitQtyString = this.waitQtyString
            newEntity.logQtyString = this.logQtyString
            return newEntity
        }
    }

    // Labels of related classes are equal when all their fields match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other != null && (other::class.java.isAssignableFrom(this::class.java) || this::class.java.isAssignableFrom(other::class.java))) {
            other is DocLabel &&
                other.docId == docId &&
                other.templateId == templateId &&
                other.snString == snString &&
                other.waitSnString == waitSnString &&
                other.logQtyString == logQtyString &&
                other.waitQtyString == waitQtyString
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = docId.hashCode()
        // Fields are folded in a fixed order, so swapping two field values changes the hash.
        result = 31 * 31 * result + templateId.hashCode()
        result = 31 * result + snString.hashCode()
        result = 31 * result + waitSnString.hashCode()
        result = 31 * result + logQtyString.hashCode()
        result = 31 * result + waitQtyString.hashCode()
        return result
    }
}
