/*
 * Stores three on/off flags for additional forms and passes them through an Android Parcel.
 * writeToParcel writes each flag as 1 or 0 in a fixed order, and CREATOR reads them back in that
 * same order, so both must change together.
 */
package com.galnodex.datamobilex.common.obj.template_settings

import android.os.Parcel
import android.os.Parcelable

class AdditionalFormsSettings(
    var isUseAdditionalForms: Boolean = false,
    var isUpdateFormsFromServer: Boolean = false,
    var isGroupSelectionForms: Boolean = false,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        // Two instances are equal when they are the same reference, or when either class is
        // assignable from the other and their hash codes match; the flags are not compared one by
        // one.
        return other === this ||
                (other != null && (other::class.java.isAssignableFrom(this::class.java)
                        || this::class.java.isAssignableFrom(other::class.java))
                        && other.hashCode() == hashCode())
    }

    override fun hashCode(): Int {
        // Boolean false hashes to 1237, so all flags false gives 1237 * 31 = 38347, then 1189994,
        // then 36891051.
        var result = isUseAdditionalForms.hashCode() * 31
        result = 31 * result + isUpdateFormsFromServer.hashCode()
        result = 31 * result + isGroupSelectionForms.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isUseAdditionalForms) 1 else 0)
        parcel.writeInt(if (isUpdateFormsFromServer) 1 else 0)
        parcel.writeInt(if (isGroupSelectionForms) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AdditionalFormsSettings> {
        override fun createFromParcel(parcel: Parcel): AdditionalFormsSettings {
            return AdditionalFormsSettings(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AdditionalFormsSettings?> {
            return arrayOfNulls(size)
        }
    }
}
