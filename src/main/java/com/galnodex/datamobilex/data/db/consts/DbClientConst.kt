/*
 * Column names for clients, aliased by getSelectAllFields as clients_<column>.
 */
package com.galnodex.datamobilex.data.db.consts

object DbClientConst : BaseDbConst() {
    override val TABLE: String = "clients"
    const val ID: String = "id"
    const val NAME: String = "name"
    const val NAME_UPPER: String = "name_upper"
    const val BARCODE: String = "barcode"
}
