/*
 * Describes a form with a title, data type, parent id, required flag and optional sort position,
 * and copies it through an Android Parcel. Fields are written and read in one fixed order, and
 * dataType is sent as its enum name.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.data.db.consts.DbFormsConst

data class FormEntity(
    var id: String = "",
    var title: String = "",
    var dataType: DbFormsConst.DataType = DbFormsConst.DataType.DATA_TYPE_BOOK,
    var parentId: String = "",
    var isRequired: Boolean = false,
    var sortNumber: Int? = null,
) : BaseEntity(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(dataType.name)
        parcel.writeString(parentId)
        parcel.writeInt(if (isRequired) 1 else 0)

        // A null sortNumber writes only a 0 flag, while a sortNumber of 3 writes 1 then 3, which
        // matches the flag check in createFromParcel.
        val hasSortNumber = sortNumber != null
        parcel.writeInt(if (hasSortNumber) 1 else 0)
        if (hasSortNumber) parcel.writeInt(sortNumber!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormEntity> {
        override fun createFromParcel(parcel: Parcel): FormEntity {
            // The !! reads depend on writeToParcel always writing non-null strings for id, title,
            // dataType and parentId. valueOf throws if the stored name is not a DataType constant.
            return FormEntity(
                id = parcel.readString()!!,
                title = parcel.readString()!!,
                dataType = DbFormsConst.DataType.valueOf(parcel.readString()!!),
                parentId = parcel.readString()!!,
                isRequired = parcel.readInt() != 0,
                sortNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<FormEntity?> {
            return arrayOfNulls(size)
        }
    }
}
