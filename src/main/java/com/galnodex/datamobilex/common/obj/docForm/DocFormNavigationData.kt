/*
 * Parcelable navigation payload for a doc form, in two variants: Header adds a flag, and Row adds
 * log row ids and doc details. Each variant writes its fields in a fixed order, starting with the
 * DocFormEntity, and its CREATOR reads them back in that same order. The parcel holds no marker of
 * which variant was written, so the reader must call the matching CREATOR.
 */
package com.galnodex.datamobilex.common.obj.docForm

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

sealed class DocFormNavigationData : Parcelable {
    abstract val docForm: DocFormEntity

    data class Header(
        override val docForm: DocFormEntity,
        val isFromDocHeader: Boolean,
    ) : DocFormNavigationData() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            docForm.writeToParcel(parcel, flags)
            // The Boolean is stored as 1 or 0; createFromParcel treats any nonzero int as true.
            parcel.writeInt(if (isFromDocHeader) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Header> {
            override fun createFromParcel(parcel: Parcel): Header {
                return Header(
                    docForm = DocFormEntity.CREATOR.createFromParcel(parcel),
                    isFromDocHeader = parcel.readInt() != 0,
                )
            }


            override fun newArray(size: Int): Array<Header?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Row(
        override val docForm: DocFormEntity,
        val logRowIds: List<Int>,
        val docDetails: DocDetails,
    ) : DocFormNavigationData() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            docForm.writeToParcel(parcel, flags)
            // The size prefix tells the reader how many ints follow. For example, [4, 9] is
            // written as 2, 4, 9, and an empty list writes just 0.
            parcel.writeInt(logRowIds.size)
            logRowIds.forEach { parcel.writeInt(it) }
            // Written after the list, so the reader must consume every id before reading
            // DocDetails.
            docDetails.writeToParcel(parcel, flags)
        }

        companion object CREATOR : Parcelable.Creator<Row> {
            override fun createFromParcel(parcel: Parcel): Row {
                val docForm = DocFormEntity.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                val rowRows = mutableListOf<Int>()
                repeat(size) { rowRows.add(parcel.readInt()) }
                val docDetails = DocDetails.CREATOR.createFromParcel(parcel)

                return Row(
                    docForm = docForm,
                    logRowIds = rowRows,
                    docDetails = docDetails,
                )
            }

            override fun newArray(size: Int): Array<Row?> {
                return arrayOfNulls(size)
            }
        }
    }
}
