/*
 * Holds limit, task and selected quantities as mutable floats, each defaulting to zero.
 */
package com.galnodex.datamobilex.domain.entities

data class DocQtyEntity(
    var limitQty: Float = 0f,
    var taskQty: Float = 0f,
    var selectedQty: Float = 0f
): BaseEntity()
