/*
 * Matches a log row to a task row across every DocFormAttributeNumber value, with one AND-joined
 * condition each.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

internal class LogAttributeValuesLikeTaskWhereClause(
    private val taskPrefix: String = "",
    private val logPrefix: String = ""
) : QueryWhereClause {
    override val whereClause: String get() {
        // A NULL task attribute matches any log value, otherwise the values must be equal. For
        // example, a task that sets only attribute 1 to A accepts logs with attribute 1 = A and
        // anything elsewhere.
        return DocFormAttributeNumber.values().joinToString(separator = "\n    AND ") { attrNumber ->
            val logField = DbDocLogsAttributesConst.getValueField(attrNumber)
            val taskField = DbDocTasksAttributesConst.getValueField(attrNumber)
            "(${this.taskPrefix}${taskField} IS NULL OR ${logPrefix}${logField} = ${taskPrefix}${taskField})"
        }
    }
}
