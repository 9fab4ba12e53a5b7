package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения суммы: "Итоговое кол-во строк в документе, независимо от типа документа и от того, были ли удалены строки".
 */
class SelectQtyFromTaskSql(
    private val docId: String
) : Query {

    /**
     * The inner COUNT always returns exactly one row, so the outer SUM equals that count and gives
     * 0, not NULL, for a document without rows. Operation type is not filtered.
     */
    override val query: String
        get() {
            //language=SQLite
            val sql = """
            |SELECT
            |   SUM(Qty) AS QtySum
            |FROM (
            |   SELECT
            |       COUNT(*) AS Qty
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |) AS t
        """
            return sql.trimMargin()
        }

}
