/*
 * Carries a failure's title, description with its substitution values, details, cause, display
 * type, sound and severity, and is Parcelable so Android can pass it between components. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.galnodex.datamobilex.domain.interactors

import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.common.enums.SoundType

data class FailureResult(
    val title: String? = null,
    val description: String? = null,
    val descriptionValues: List<String>? = null,
    val detailsMessage: String? = null,
    val throwable: Throwable? = null,
    val displayType: DisplayType,
    val soundType: SoundType? = null,
    val errorLevel: ErrorLevel = ErrorLevel.CRITICAL
) : Parcelable {

    /**
     * If the order or count of reads differs from writeToParcel, every later field is read from
     * the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readSerializable() as Throwable?,
        DisplayType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else SoundType.valueOf(parcel.readString()!!),
        ErrorLevel.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(descriptionValues)
        parcel.writeString(detailsMessage)
        // The throwable is written with Java serialization, so it comes back as a new instance and
        // not as the original object.
        parcel.writeSerializable(throwable)
        parcel.writeString(displayType.name)
        if (soundType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(soundType.name)
        }
        parcel.writeString(errorLevel.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FailureResult> {
        override fun createFromParcel(parcel: Parcel): FailureResult {
            return FailureResult(parcel)
        }

        override fun newArray(size: Int): Array<FailureResult?> {
            return arrayOfNulls(size)
        }
    }

}
