/*
 * Parcelable Template entity with an isMark flag, sent as one int: 1 when set, 0 otherwise.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.TemplateEntity

class Template(var isMark: Boolean = false) : TemplateEntity(), Parcelable {
    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // Any non-zero int reads as marked, and the remaining fields keep whatever
            // TemplateEntity's constructor gives them.
            return Template(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }
    }

    // Only the mark flag is parcelled; the inherited template fields are not.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isMark) 1 else 0)
    }
}
