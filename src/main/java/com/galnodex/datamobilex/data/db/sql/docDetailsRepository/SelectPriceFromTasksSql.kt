/*
 * Looks up a price for an article in a document from the task table.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPriceFromTasksSql(
    private val docId: String,
    private val artId: String,
) : Query {
    /**
     * Rows whose article id or document id is NULL also qualify, and rows without a price are
     * skipped; operation type is not filtered. With no ORDER BY, LIMIT 1 returns one of the
     * qualifying prices. For example, a row with a NULL article, document D and price 10 answers
     * for any article of D.
     */
    override val query: String get() =
        """
            |SELECT 
            |   dt.${DbDocTaskConst.PRICE} 
            |FROM 
            |   ${DbDocTaskConst.TABLE} AS dt
            |WHERE
            |   (dt.${DbDocTaskConst.ART_ID} = ${artId.toSqlNotNull()} OR dt.${DbDocTaskConst.ART_ID} IS NULL)
            |   AND (dt.${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()} OR dt.${DbDocTaskConst.DOC_ID} IS NULL)
            |   AND dt.${DbDocTaskConst.PRICE} NOT NULL
            |LIMIT 1
        """.trimMargin()
}
