/*
 * Builds a query that fetches one print-mark row, with every column, for a given art id.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPrintMarkSql(
    val art_id: String
) : Query {

    /**
     * LIMIT 1 returns the first matching row. Without an ORDER BY, which of several matches comes
     * back is not fixed.
     */
    override val query: String get() = """
        select ${DbPrintMarksConst.getSelectAllFields()}
        from ${DbPrintMarksConst.TABLE}
        where art_id = ${art_id.toSql()}
        limit 1
    """.trimIndent()
}
