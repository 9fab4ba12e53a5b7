/*
 * Holds one template's filter and sort choice and moves it through a Parcel, field by field in a
 * fixed order shared by writeToParcel and createFromParcel. The NONE defaults mean nothing is set,
 * which the isFilterEmpty, isSortingEmpty and isChanged checks test.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField

data class TemplateFilterItem(
    val id: Long = -1,
    val templateId: String = "",
    val filterBy: TemplateFilterField = TemplateFilterField(TemplateFilterFieldType.NONE),
    val filterValue: String = "",
    var docHeadFormId: String? = null,
    val sortBy: TemplateSortingField = TemplateSortingField.NONE,
    val sortType: SortingValues = SortingValues.DESC
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TemplateFilterItem> {
        override fun createFromParcel(parcel: Parcel): TemplateFilterItem {
            // Reads in exactly the order writeToParcel writes; only docHeadFormId may come back
            // null, and each !! throws if a null string is read.
            return TemplateFilterItem(
                parcel.readLong(),
                parcel.readString()!!,
                TemplateFilterField.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString(),
                TemplateSortingField.valueOf(parcel.readString()!!),
                SortingValues.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<TemplateFilterItem?> {
            return arrayOfNulls(size)
        }
    }

    fun isFilterEmpty() = filterBy.type == TemplateFilterFieldType.NONE
    fun isSortingEmpty() = sortBy == TemplateSortingField.NONE

    /**
     * Filter type NONE with a sort field other than NONE gives true; only both NONE gives false.
     */
    fun isChanged() = !isFilterEmpty() || !isSortingEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(templateId)
        // filterBy writes its fields inline here, so TemplateFilterField.CREATOR must read them at
        // this same position.
        filterBy.writeToParcel(parcel, flags)
        parcel.writeString(filterValue)
        parcel.writeString(docHeadFormId)
        parcel.writeString(sortBy.name)
        parcel.writeString(sortType.name)
    }
}
