/*
 * Holds one form attribute of a document, keyed by an attribute number, and carries it between
 * Android components as a Parcelable. The fill checks decide whether the attribute counts as
 * entered. equals and hashCode cover all six fields, while equalsRequiredFields leaves out docId
 * and title. writeToParcel and CREATOR must keep the same field order: docId, a presence flag with
 * the number's name, then formId, value, valueName and title.
 */
package com.galnodex.datamobilex.domain.entities.docForm.attribute

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber

open class DocFormAttributeEntity(
    var docId: String? = null,
    var number: DocFormAttributeNumber? = null,
    var formId: String? = null,
    var value: String? = null,
    var valueName: String? = null,
    var title: String? = null
) : Parcelable {

    /**
     * Filled only when both formId and value are non-null and non-empty; valueName, title and
     * number play no part here.
     */
    fun isFilled(): Boolean {
        return !formId.isNullOrEmpty() && !value.isNullOrEmpty()
    }

    fun isFilledWithTitle(): Boolean {
        return isFilled() && !title.isNullOrEmpty()
    }

    /**
     * Compares number, formId, value and valueName but not docId or title, so the same attribute
     * entered in two documents can match.
     */
    fun equalsRequiredFields(other: DocFormAttributeEntity): Boolean {
        if (this === other) return true
        if (this.number != other.number) return false
        if (this.formId != other.formId) return false
        if (this.value != other.value) return false
        if (this.valueName != other.valueName) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocFormAttributeEntity) return false

        if (this.docId != other.docId) return false
        if (this.number != other.number) return false
        if (this.formId != other.formId) return false
        if (this.value != other.value) return false
        if (this.valueName != other.valueName) return false
        if (this.title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same six fields that equals compares, so equal entities hash alike; any null
        // field adds 0.
        var result = docId?.hashCode() ?: 0
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (formId?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (valueName?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.docId)
        // Presence flag followed by the enum name
        val number = this.number
        // CREATOR reads this int first and reads a name only when it is 1, so a null number
        // survives the round trip.
        if (number == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(number.name)
        }
        parcel.writeString(this.formId)
        parcel.writeString(this.value)
        parcel.writeString(this.valueName)
        parcel.writeString(this.title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocFormAttributeEntity> = object : Parcelable.Creator<DocFormAttributeEntity> {
            override fun createFromParcel(parcel: Parcel): DocFormAttributeEntity {
                // Reads strictly in write order; valueOf throws if the stored name matches no
                // DocFormAttributeNumber constant.
                return DocFormAttributeEntity(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else DocFormAttributeNumber.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DocFormAttributeEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
