/*
 * Holds per-document quantity figures as plain values; every field defaults to zero except
 * taskPlaceQty, which defaults to null.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

data class DocLimits(
    val fact: Float = 0f,
    val task: Float = 0f,
    val taskLimit: Float = 0f,
    val artTolerance: Float = 0f,
    val cardLimit: Float = 0f,
    val taskPlaceQty: Int? = null,
    val factPlaceQty: Int = 0,
    val factUnitQty: Float = 0f,
    val taskUnitQty: Float = 0f,
)
