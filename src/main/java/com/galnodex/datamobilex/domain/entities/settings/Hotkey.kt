/*
 * Pairs a key code with an action and an optional character, and makes the pair Parcelable so
 * Android can pass it in a Parcel.
 */
package com.galnodex.datamobilex.domain.entities.settings

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.HotkeyAction

class Hotkey(var keycode: Int, var action: HotkeyAction, var char: Char? = null) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them: the int keycode, then the action,
     * then the possibly null char.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readSerializable() as HotkeyAction,
        parcel.readSerializable() as Char?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(keycode)
        parcel.writeSerializable(action)
        // The char may be null, and the reader casts it back as Char? to match.
        parcel.writeSerializable(char)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hotkey> = object : Parcelable.Creator<Hotkey> {
            override fun createFromParcel(parcel: Parcel): Hotkey {
                return Hotkey(parcel)
            }

            override fun newArray(size: Int): Array<Hotkey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
