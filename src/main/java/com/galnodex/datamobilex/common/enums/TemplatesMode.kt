/*
 * Describes which template list to show: the general list, or one narrowed to a warehouse, a
 * client or a process type. Each mode is Parcelable so it can travel in a Bundle. Every subtype
 * writes its own payload and reads it back through its own CREATOR. A parcel must therefore be
 * read with the CREATOR of the same subtype that wrote it, since the sealed base declares no
 * CREATOR of its own.
 */
package com.galnodex.datamobilex.common.enums

import android.os.Parcel
import android.os.Parcelable

/**
 * Режим отображения шаблонов.
 * Templates - режим общего списка шаблонов.
 * Warehouse - режим списка шаблонов для конкретного склада.
 */
sealed class TemplatesMode : Parcelable {
    /**
     * Carries no data, but still writes one int so that the parcel is never empty for this mode.
     */
    object Templates : TemplatesMode() {
        @JvmField
        val CREATOR: Parcelable.Creator<Templates> = object : Parcelable.Creator<Templates> {
            override fun createFromParcel(parcel: Parcel): Templates {
                // Consumes the int written by writeToParcel so that the read position matches the
                // write position. Reading without this would shift any data that follows in the
                // parcel.
                parcel.readInt()
                return Templates
            }
            override fun newArray(size: Int): Array<Templates?> {
                return arrayOfNulls(size)
            }
        }
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * warehouseId may be null, and writeString and readString carry the null through the parcel
     * unchanged.
     */
    data class Warehouse(val warehouseId: String?) : TemplatesMode() {
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(warehouseId)
        }
        companion object CREATOR : Parcelable.Creator<Warehouse> {
            override fun createFromParcel(parcel: Parcel): Warehouse {
                return Warehouse(parcel.readString())
            }
            override fun newArray(size: Int): Array<Warehouse?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Client(val clientId: String?) : TemplatesMode() {
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(clientId)
        }
        companion object CREATOR : Parcelable.Creator<Client> {
            override fun createFromParcel(parcel: Parcel): Client {
                return Client(parcel.readString())
            }
            override fun newArray(size: Int): Array<Client?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The process type is stored by its enum name. createFromParcel throws if the string is null
     * (because of !!) or if the name matches no ProcessType constant (because of valueOf).
     */
    data class Process(val processType: ProcessType) : TemplatesMode() {
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(processType.name)
        }
        companion object CREATOR : Parcelable.Creator<Process> {
            override fun createFromParcel(parcel: Parcel): Process {
                return Process(ProcessType.valueOf(parcel.readString()!!))
            }
            override fun newArray(size: Int): Array<Process?> {
                return arrayOfNulls(size)
            }
        }
    }
}
