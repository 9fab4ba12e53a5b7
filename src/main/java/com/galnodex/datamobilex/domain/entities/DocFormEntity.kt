/*
 * Holds a document-to-form link that Gson fills from JSON, with formType converted by
 * FormTypeJsonAdapter, and that can be passed through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the seven fields in the same order and encoding, because a
 * Parcel carries no field names.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.galnodex.datamobilex.common.adapters.json.FormTypeJsonAdapter
import com.galnodex.datamobilex.common.enums.FormType

data class DocFormEntity(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("docId")
    var docId: String? = null,

    @SerializedName("templateId")
    var templateId: String? = null,

    @SerializedName("formId")
    var formId: String? = null,

    @SerializedName("sortNumber")
    var sortNumber: Int? = null,

    @SerializedName("isRequired")
    var isRequired: Boolean = false,

    @JsonAdapter(FormTypeJsonAdapter::class)
    @SerializedName("formType")
    var formType: FormType = FormType.BODY
) : BaseEntity(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // A nullable Int goes as a presence flag, followed by the value only when it is present.
        // An id of 7 writes 1 then 7, and a null id writes just 0.
        val hasId = id != null
        parcel.writeInt(if (hasId) 1 else 0)
        if (hasId) parcel.writeInt(id!!)

        parcel.writeString(docId)
        parcel.writeString(templateId)
        parcel.writeString(formId)

        val hasSortNumber = sortNumber != null
        parcel.writeInt(if (hasSortNumber) 1 else 0)
        if (hasSortNumber) parcel.writeInt(sortNumber!!)

        parcel.writeInt(if (isRequired) 1 else 0)
        // The enum is sent by its constant name, and createFromParcel restores it with valueOf.
        // That call throws if the name is not a FormType constant.
        parcel.writeString(formType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocFormEntity> {
        /**
         * Arguments are evaluated left to right, so each read consumes the parcel in the same
         * order writeToParcel wrote it.
         */
        override fun createFromParcel(parcel: Parcel): DocFormEntity {
            return DocFormEntity(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                FormType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DocFormEntity?> {
            return arrayOfNulls(size)
        }
    }
}
