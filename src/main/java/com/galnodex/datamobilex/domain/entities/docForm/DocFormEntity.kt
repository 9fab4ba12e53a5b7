/*
 * Holds the editable settings of one document form entry and carries them through Android Parcels.
 * These settings are its sort position, required and check flags, and several enum-typed modes.
 * Enum fields travel as their constant names and are rebuilt with valueOf. Nullable Int and enum
 * fields are preceded by a 0/1 presence flag, while nullable Strings rely on writeString's own
 * null handling. createFromParcel first reads every value into locals in the exact order
 * writeToParcel wrote them, and only then builds the entity.
 */
package com.galnodex.datamobilex.domain.entities.docForm

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class DocFormEntity(
    var id: Int? = null,
    var docId: String? = null,
    var templateId: String? = null,
    var formId: String? = null,
    var sortNumber: Int? = null,
    var isRequired: Boolean = false,
    var formType: DocFormType = DocFormType.ROW,
    var attributeNum: DocFormAttributeNumber? = null,
    var isCheckByTask: Boolean = false,
    var enterMode: DocFormEnterMode = DocFormEnterMode.DEFAULT,
    var operationType: OperationType = OperationType.SELECT,
    var title: String? = null,
    var dataType: FormDataType = FormDataType.TEXT
) : BaseEntity(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable non-string values are preceded by a presence flag
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // id is a mutable property, so Kotlin cannot smart-cast it after the null check, and
            // !! is needed.
            parcel.writeInt(id!!)
        }
        parcel.writeString(docId)
        parcel.writeString(templateId)
        parcel.writeString(formId)
        if (sortNumber == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(sortNumber!!)
        }
        parcel.writeInt(if (isRequired) 1 else 0)
        // Storing the enum by name means that renaming a constant makes valueOf fail when an
        // existing parcel is read back.
        parcel.writeString(formType.name)
        if (attributeNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(attributeNum!!.name)
        }
        parcel.writeInt(if (isCheckByTask) 1 else 0)
        parcel.writeString(enterMode.name)
        parcel.writeString(operationType.name)
        parcel.writeString(title)
        parcel.writeString(dataType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocFormEntity> = Creator()
    }

    class Creator : Parcelable.Creator<DocFormEntity> {
        override fun createFromParcel(parcel: Parcel): DocFormEntity {
            val idInt = parcel.readInt()
            // A flag of 0 yields null without consuming a value, while 1 then 7 yields id 7. The
            // same pattern applies to sortNumber.
            val id = if (idInt == 0) null else parcel.readInt()
            val docId = parcel.readString()
            val templateId = parcel.readString()
            val formId = parcel.readString()
            val sortNumberInt = parcel.readInt()
            val sortNumber = if (sortNumberInt == 0) null else parcel.readInt()
            val isRequired = parcel.readInt() != 0
            // formType, enterMode, operationType and dataType were written from non-null enums, so
            // the !! calls below hold for parcels from writeToParcel.
            val formType = parcel.readString()
            val attributeNumInt = parcel.readInt()
            // When the flag is 0, the name stays null, and the constructor below skips valueOf so
            // attributeNum stays null.
            val attributeNum = if (attributeNumInt == 0) null else parcel.readString()
            val isCheckByTask = parcel.readInt() != 0
            val enterMode = parcel.readString()
            val operationType = parcel.readString()
            val title = parcel.readString()
            val dataType = parcel.readString()

            // valueOf throws IllegalArgumentException if a name read from the parcel matches no
            // constant of its enum.
            return DocFormEntity(
                id = id,
                docId = docId,
                templateId = templateId,
                formId = formId,
                sortNumber = sortNumber,
                isRequired = isRequired,
                formType = DocFormType.valueOf(formType!!),
                attributeNum = if (attributeNum == null) null else DocFormAttributeNumber.valueOf(
                    attributeNum
                ),
                isCheckByTask = isCheckByTask,
                enterMode = DocFormEnterMode.valueOf(enterMode!!),
                operationType = OperationType.valueOf(operationType!!),
                title = title,
                dataType = FormDataType.valueOf(dataType!!)
            )
        }

        /**
         * The array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<DocFormEntity?> {
            return arrayOfNulls(size)
        }
    }
}
