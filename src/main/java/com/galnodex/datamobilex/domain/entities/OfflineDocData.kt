package com.galnodex.datamobilex.domain.entities

/**
 * Head data of a document kept for an offline unload (BPO): ids, number, comment and the
 * template, client and warehouse it belongs to.
 */
data class OfflineDocData(
    val id: String = "",
    val number: String = "",
    val comment: String = "",
    val templateName: String = "",
    val isEgaisDoc: Boolean = false,
    val clientId: String = "",
    val warehouseId: String = "",
    val inn: String = "",
    val parentDocOutId: String = "",
    val priority: Int = 0,
    val secondWarehouseId: String = "",
) : BaseEntity()
