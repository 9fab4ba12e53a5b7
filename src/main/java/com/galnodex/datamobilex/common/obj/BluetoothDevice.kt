/*
 * Parcelable name and MAC pair, compared and copied by value as a data class.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BluetoothDevice(
        var name: String,
        var mac: String
) : Parcelable
