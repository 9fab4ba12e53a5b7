/*
 * Mixes plain val keys id and name with two const val element names.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestWarehouseConst {
    val ID = "id"
    val NAME = "name"
    const val ELEMENT_NAME = "warehouse"
    const val ELEMENT_NAME_TYPE = "warehouse_type"
}
