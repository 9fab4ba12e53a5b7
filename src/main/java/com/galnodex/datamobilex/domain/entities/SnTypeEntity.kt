/*
 * Holds one Sn type's settings, read from JSON by Gson and passed between Android components as a
 * Parcelable.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.data.remote.soap.SnDataTypeJsonAdapter
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so Gson can use the no-argument constructor and keep defaults for
 * missing keys; dataType is parsed by SnDataTypeJsonAdapter.
 */
@Parcelize
data class SnTypeEntity(
    var id: String = "",
    var name: String = "",
    var ai: String = "",
    @SerializedName("dataType")
    @JsonAdapter(SnDataTypeJsonAdapter::class)
    var dataType: SnDataType = SnDataType.UNKNOWN,
    var mask: String = "",
    var isNeedCheckTask: Boolean = true,
    var isNeedCheckUnique: Boolean = false,
    var isCheckUniqueByPack: Boolean = true
) : BaseEntity(), Parcelable
