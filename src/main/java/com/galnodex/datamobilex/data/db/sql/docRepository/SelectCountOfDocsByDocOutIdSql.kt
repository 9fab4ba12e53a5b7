/*
 * Builds a query that counts the documents whose out_id equals the given value.
 */
package com.galnodex.datamobilex.data.db.sql.docRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * COUNT(*) always yields exactly one row, aliased Qty, and it is 0 when nothing matches.
 */
class SelectCountOfDocsByDocOutIdSql(private val docOutId: String) : Query {
   override val query: String
      get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbDocConst.TABLE} 
            |WHERE 
            |   out_id = ${toSql(docOutId)}
        """.trimMargin()
}
