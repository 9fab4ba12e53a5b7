/*
 * Named fast-access record with an id and a function string, extending BaseEntity.
 */
package com.galnodex.datamobilex.domain.entities

data class FastAccessEntity(
    var id: Long = 0,
    var name: String = "",
    var function: String = ""
) : BaseEntity()
