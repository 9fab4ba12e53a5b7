/*
 * Column names for dashboard_block: each block has a category_code, a position_index and an
 * is_active flag.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDashboardBlockConst : BaseDbConst() {
    override val TABLE: String = "dashboard_block"
    const val ID: String = "id"
    const val CATEGORY_CODE: String = "category_code"
    const val POSITION_INDEX: String = "position_index"
    const val IS_ACTIVE: String = "is_active"
}
