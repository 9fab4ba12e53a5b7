/*
 * Counts through an INNER JOIN on the document id, so log rows whose document is absent from the
 * document table never count.
 */
package com.galnodex.datamobilex.data.db.sql.tare

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

// Считает записи лога по ячейке и поддону в незавершённых документах.
class SelectLogCountByTareWithoutDocSql(
    private val cell: String,
    private val tare: String
) : Query {
    /**
     * Cell and tare are compared directly without IFNULL, so rows with a NULL cell or tare never
     * match; a NULL is_finished counts as unfinished through IFNULL(..., 0).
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
            |   AND l.${DbDocLogConst.TARE} = ${tare.toSql()}
            |   AND IFNULL(d.is_finished, 0) = 0
        """.trimMargin()
}
