/*
 * Returns a single-row query that counts every row in the document-forms table under the alias
 * Qty. An empty table yields 0.
 */
package com.galnodex.datamobilex.data.db.sql.docStepRepository

import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectTotalCountFromDocFormsSql : Query {
    override val query: String
        get() {
            return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbDocFormsConst.TABLE} 
        """.trimMargin()
        }
}
