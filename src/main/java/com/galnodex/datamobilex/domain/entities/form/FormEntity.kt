/*
 * Describes a form by id, title, parent id and a FormDataType that defaults to BOOK, and carries
 * it through an Android Parcel by writing four strings and reading them back in the same order.
 */
package com.galnodex.datamobilex.domain.entities.form

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class FormEntity(
    var id: String? = null,
    var title: String? = null,
    var dataType: FormDataType = FormDataType.BOOK,
    var parentId: String? = null
) : BaseEntity(), Parcelable {

    companion object CREATOR : Parcelable.Creator<FormEntity>{
        override fun createFromParcel(parcel: Parcel): FormEntity {
            return FormEntity(
                parcel.readString(),
                parcel.readString(),
                FormDataType.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FormEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(title)
            writeString(dataType.name)
            writeString(parentId)
        }
    }
}
