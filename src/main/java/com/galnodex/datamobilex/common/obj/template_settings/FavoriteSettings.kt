/*
 * Holds an optional list of favorite action types and an optional favorite operation, and passes
 * them through an Android Parcel; as a data class, its equals and hashCode come from both
 * properties. Each value is written after a 1 or 0 presence marker, enums travel by name, and
 * CREATOR reads them in the same order.
 */
package com.galnodex.datamobilex.common.obj.template_settings

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation

data class FavoriteSettings(
    var actions: List<DocFavoriteActionType>? = null,
    var operation: DocFavoriteOperation? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes 1 and then a count of 0, and it comes back as an empty list rather
        // than null; a list of two actions writes the ints 1 and 2, then two names.
        if (actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actions!!.size)
            for (action in actions!!) {
                parcel.writeString(action.name)
            }
        }
        if (operation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(operation!!.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<FavoriteSettings> {
        override fun createFromParcel(parcel: Parcel): FavoriteSettings {
            return FavoriteSettings(
                actions = if (parcel.readInt() == 0) null else {
                    val listSize = parcel.readInt()
                    ArrayList<DocFavoriteActionType>(listSize).apply {
                        repeat(listSize) {
                            // valueOf throws IllegalArgumentException for a name the enum lacks,
                            // and the !! throws when readString returns null.
                            add(DocFavoriteActionType.valueOf(parcel.readString()!!))
                        }
                    }
                },
                operation = if (parcel.readInt() == 0) null else DocFavoriteOperation.valueOf(
                    parcel.readString()!!
                )
            )
        }

        override fun newArray(size: Int): Array<FavoriteSettings?> {
            return arrayOfNulls(size)
        }
    }
}
