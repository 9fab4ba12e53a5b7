/*
 * Returns a single-row query that counts all rows of the forms table, read back through the alias
 * Qty. An empty table gives 0.
 */
package com.galnodex.datamobilex.data.db.sql.docStepRepository

import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectTotalCountFromFormsSql : Query {
    override val query: String
        get() {
            return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbFormsConst.TABLE} 
        """.trimMargin()
        }
}
