/*
 * Join table linking a dashboard_widget_id to a dashboard_block_id, with its own position_index
 * per link.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDashboardWidgetToBlockConst : BaseDbConst() {
    override val TABLE: String = "dashboard_widget_to_block"
    const val ID: String = "id"
    const val DASHBOARD_WIDGET_ID: String = "dashboard_widget_id"
    const val DASHBOARD_BLOCK_ID: String = "dashboard_block_id"
    const val POSITION_INDEX: String = "position_index"
}
