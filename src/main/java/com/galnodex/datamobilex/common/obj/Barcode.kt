package com.galnodex.datamobilex.common.obj

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

//----------------------------------------------------------------------------------------------------------------------
// Штрихкод
//----------------------------------------------------------------------------------------------------------------------
class Barcode(                   // Признак марки
    var isMark: Boolean = false
) : BarcodeEntity(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * isMark is written, followed by the whole object as JSON. On the other side the
     * object, including the BarcodeEntity fields, is rebuilt from that JSON.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isMark) 1 else 0)
        parcel.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<Barcode> {
        override fun createFromParcel(parcel: Parcel): Barcode {
            val isMark = parcel.readInt() != 0
            val barcode = Gson().fromJson(parcel.readString(), Barcode::class.java) ?: Barcode()
            barcode.isMark = isMark
            return barcode
        }

        override fun newArray(size: Int): Array<Barcode?> {
            return arrayOfNulls(size)
        }
    }

    // Возвращает копию сущности
    fun copy(): Barcode {
        // This is a deep copy made through a JSON round trip, so nested objects are new instances.
        // Passing javaClass keeps the runtime class of this instance.
        return Gson().fromJson( Gson().toJson(this), javaClass )
    }
}
