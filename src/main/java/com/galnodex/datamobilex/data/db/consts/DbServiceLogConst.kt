/*
 * Names the service_logs table and its five columns, id, type, message, data and system_info, with
 * TABLE supplied through BaseDbConst.
 */
package com.galnodex.datamobilex.data.db.consts

object DbServiceLogConst : BaseDbConst() {
    override val TABLE: String = "service_logs"

    const val ID: String = "id"
    const val TYPE: String = "type"
    const val MESSAGE: String = "message"
    const val DATA: String = "data"
    const val SYSTEM_INFO: String = "system_info"
}
