/*
 * Describes one filter and sort choice tied to a document and a template, and converts it to and
 * from an Android Parcel by hand. isEmpty tells callers whether the filter restricts anything. The
 * CREATOR must read the fields in exactly the order writeToParcel writes them.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTypeFields

data class DocFilterItem(
    val id: Long = -1L,
    val docId: String,
    val templateId: String,
    val filterBy: DocFilterField,
    val filterValue: String,
    val docRowFormId: String? = null,
    val sortType: SortTypeFields,
) : Parcelable {

    /**
     * True when the filter field's type is NONE or no value was given, so a typed field with a
     * blank value still counts as empty.
     */
    fun isEmpty(): Boolean {
        return (
                filterBy.type == DocFilterType.NONE ||
                        filterValue.isEmpty()
                )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocFilterItem> =
            object : Parcelable.Creator<DocFilterItem> {
                override fun createFromParcel(parcel: Parcel): DocFilterItem {
                    // A null docId, templateId, filterValue or sort name in the parcel throws at
                    // the !! assertion. An unknown sort name makes valueOf throw.
                    return DocFilterItem(
                        id = parcel.readLong(),
                        docId = parcel.readString()!!,
                        templateId = parcel.readString()!!,
                        filterBy = parcelableCreator<DocFilterField>().createFromParcel(parcel),
                        filterValue = parcel.readString()!!,
                        docRowFormId = parcel.readString(),
                        sortType = SortTypeFields.valueOf(parcel.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<DocFilterItem?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(docId)
            writeString(templateId)
            // The filter field writes its own data here, and the reader rebuilds it at the same
            // spot with the parcelize creator.
            filterBy.writeToParcel(this, flags)
            writeString(filterValue)
            writeString(docRowFormId)
            writeString(sortType.name)
        }
    }
}
