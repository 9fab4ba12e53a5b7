/*
 * Holds a warehouse id and name, Parcelable through the Parcelize plugin.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class WarehouseEntity(
    var id: String = "",
    var name: String = "",
) : BaseEntity(), Parcelable
