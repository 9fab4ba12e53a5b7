/*
 * Holds one stored value of a form, with its own id and the id of its parent form, and carries all
 * three nullable strings through an Android Parcel.
 */
package com.galnodex.datamobilex.domain.entities.form

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class FormContentEntity(
    var id: String? = null,
    var value: String? = null,
    var formParentId: String? = null
): BaseEntity(), Parcelable {

    companion object CREATOR : Parcelable.Creator<FormContentEntity> {
        override fun createFromParcel(parcel: Parcel): FormContentEntity {
            // Reads the three strings in the same order writeToParcel writes them, so changing
            // either order would put values into the wrong fields.
            return FormContentEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<FormContentEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(value)
            writeString(formParentId)
        }
    }

}
