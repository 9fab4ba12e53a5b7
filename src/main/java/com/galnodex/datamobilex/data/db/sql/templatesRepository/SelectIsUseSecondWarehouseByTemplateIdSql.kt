/*
 * Builds SQL that reads a template's second-warehouse flag from the template settings table by
 * template id.
 */
package com.galnodex.datamobilex.data.db.sql.templatesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectIsUseSecondWarehouseByTemplateIdSql(private val id: String) : Query {
    override val query: String get() {
        // With no aggregate, this returns one row per matching settings row, or no row at all;
        // IFNULL turns a stored NULL into 0.
        return """
            |SELECT
            |   IFNULL(is_use_second_warehouse, 0) AS is_use_second_warehouse
            |FROM
            |   ${DbTemplateSettingsConst.TABLE}
            |WHERE template_id = ${id.toSql()}
        """.trimMargin()
    }
}
