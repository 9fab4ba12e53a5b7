/*
 * Returns a single-row query that counts every row of the form-content table under the alias Qty,
 * giving 0 when the table is empty.
 */
package com.galnodex.datamobilex.data.db.sql.docStepValueRepository

import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectTotalCountFromFormContentSql : Query {
    override val query: String
        get() {
            return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbFormContentConst.TABLE} 
        """.trimMargin()
        }
}
