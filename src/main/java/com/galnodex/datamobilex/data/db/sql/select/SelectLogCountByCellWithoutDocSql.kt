/*
 * Counts log rows recorded for one cell whose document, joined by out_id, is not finished. The
 * INNER JOIN drops log rows with no matching document.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectLogCountByCellWithoutDocSql(
    private val cell: String?
) : Query {
    /**
     * IFNULL makes a document with NULL is_finished count as unfinished.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(*) AS count
            |FROM ${DbDocLogConst.TABLE} AS l
            |INNER JOIN ${DbDocConst.TABLE} AS d
            |   ON l.${DbDocLogConst.DOC_ID} = d.out_id
            |WHERE
            |   l.${DbDocLogConst.CELL} = ${cell.toSql()}
            |   AND IFNULL(d.is_finished, 0) = 0
        """.trimMargin()
}
