/*
 * Parcelable so it can be passed in a Bundle, and getById returns TYPE_1 for unknown ids.
 */
package com.galnodex.datamobilex.common.enums

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class WarehouseType(val id: Int) : Parcelable {
    TYPE_1(1),
    TYPE_2(2);

    fun getById(id: Int) = entries.firstOrNull { it.id == id } ?: TYPE_1
}
