/*
 * Counts every row in the template table; COUNT(*) returns one row with column Qty, which is 0
 * when the table is empty.
 */
package com.galnodex.datamobilex.data.db.sql.templateRepository

import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromTemplatesSql : Query {
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbTemplateConst.TABLE} 
        """.trimMargin()
}
