/*
 * Holds one form value keyed by id and formId, with an optional barcode. It moves through a Parcel
 * by writing the four strings in field order, and CREATOR calls the Parcel constructor, which
 * reads them back in that same order.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class FormContentEntity(
    var id: String = "",
    var value: String = "",
    var formId: String = "",
    var barcode: String? = null,
) : BaseEntity(), Parcelable {

    // Конструктор для чтения из Parcel
    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        value = parcel.readString() ?: "",
        formId = parcel.readString() ?: "",
        barcode = parcel.readString()
    )

    companion object CREATOR : Parcelable.Creator<FormContentEntity> {
        override fun createFromParcel(parcel: Parcel): FormContentEntity {
            return FormContentEntity(parcel)
        }

        override fun newArray(size: Int): Array<FormContentEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
        parcel.writeString(formId)
        // A null barcode is written as null, and the Parcel constructor reads it back as null.
        parcel.writeString(barcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only value is returned, so entities that differ in id, formId or barcode print the same,
     * while data-class equality still compares all four fields.
     */
    override fun toString(): String {
        return value
    }
}
