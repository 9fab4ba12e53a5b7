/*
 * Describes a named data-exchange profile and makes it Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor must stay in step, handling guid,
 * name, type name, serialized settings, the default flag, a counted list of destination names and
 * a marked nullable timestamp in the same order. equals, hashCode and toString are overridden
 * because the generated versions would treat the destinations array by identity.
 */
package com.galnodex.datamobilex.domain.entities.settings

import android.os.Parcel
import android.os.Parcelable

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType

import java.io.Serializable

/**
 * ExchangeProfile - Профиль обмена данными
 */
data class ExchangeProfile(
    var guid: String,
    var profileName: String,
    var profileType: ExchangeProfileType,
    var settings: ExchangeSettings,
    var isDefault: Boolean = false,
    var destinations: Array<ExchangeProfileDestination>,
    var createdAt: Long? = null
): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them. Enums are rebuilt with valueOf
     * from their stored names, so an unknown name throws IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        ExchangeProfileType.valueOf(parcel.readString()!!),
        parcel.readSerializable() as ExchangeSettings,
        parcel.readInt() != 0,
        Array(parcel.readInt()) { ExchangeProfileDestination.valueOf(parcel.readString()!!) },
        if (parcel.readInt() == 0) null else parcel.readLong()
    )

    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ExchangeProfile
        if (guid != other.guid) return false
        if (profileName != other.profileName) return false
        if (profileType != other.profileType) return false
        if (settings != other.settings) return false
        if (isDefault != other.isDefault) return false
        if (!destinations.contentEquals(other.destinations)) return false
        if (createdAt != other.createdAt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + profileName.hashCode()
        result = 31 * result + profileType.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + isDefault.hashCode()
        // contentHashCode matches the contentEquals check in equals, so equal profiles always hash
        // alike.
        result = 31 * result + destinations.contentHashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ExchangeProfile(guid=$guid, profileName=$profileName, profileType=$profileType, settings=$settings, " +
            "isDefault=$isDefault, destinations=${destinations.contentToString()}, createdAt=$createdAt)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid)
        dest.writeString(profileName)
        dest.writeString(profileType.name)
        // The settings object must be Serializable or this cast throws. The constructor reads it
        // back with readSerializable.
        dest.writeSerializable(settings as Serializable)
        dest.writeInt(if (isDefault) 1 else 0)
        // The size goes first so the reader can size the array before reading names. For example,
        // two destinations are written as 2 followed by two strings.
        dest.writeInt(destinations.size)
        destinations.forEach { dest.writeString(it.name) }
        // Parcel has no nullable long, so a 0/1 marker comes first. A null timestamp writes only
        // 0, and 1 is followed by the value.
        if (createdAt == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(createdAt!!)
        }
    }

    override fun describeContents() = 0

    /**
     * Android looks up this CREATOR object to rebuild profiles and arrays of profiles from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<ExchangeProfile> {
        override fun createFromParcel(parcel: Parcel) = ExchangeProfile(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ExchangeProfile>(size)
    }
}
