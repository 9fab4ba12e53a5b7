/*
 * Builds the task-table counterpart of the log clause: a condition without WHERE that matches task
 * rows of the SELECT operation whose document row carries the given template_id.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSelectTasksByTemplateIdClauseSql(private val templateId: String) : Query {
    /**
     * The subquery turns the template into document ids; if no document has that template_id, the
     * IN list is empty, so no task row matches rather than every one.
     */
    override val query: String get() {
        return """
            | ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            | AND ${DbDocTaskConst.DOC_ID} IN (
            |       SELECT
            |           id
            |       FROM
            |           ${DbDocConst.TABLE}
            |       WHERE
            |           template_id = ${templateId.toSql()}
            | )
        """.trimMargin()
    }
}
