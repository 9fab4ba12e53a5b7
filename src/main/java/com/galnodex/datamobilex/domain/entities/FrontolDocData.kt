/*
 * Document reference holding a row id, number, barcode and optional Long dateTimestamp, extending
 * BaseEntity.
 */
package com.galnodex.datamobilex.domain.entities

data class FrontolDocData(
    val docRowId: String = "",
    val docNumber: String = "",
    var dateTimestamp: Long? = null,
    val barcode: String = "",
) : BaseEntity()
