/*
 * Holds a unit read by Gson from the JSON keys ID and Name; both default to empty strings.
 */
package com.galnodex.datamobilex.domain.entities

import com.google.gson.annotations.SerializedName

data class UnitEntity(
    @SerializedName("ID")
    var id: String = "",
    @SerializedName("Name")
    var name: String = "",
) : BaseEntity()
