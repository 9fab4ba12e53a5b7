/*
 * Builds the SQL that totals a document's value for one operation type as the sum of each
 * position's quantity times its rounded unit price, returned in a single DocSum column. Positions
 * come from log rows that also pass the DeletedReferenceIdSubQuery condition, plus task rows with
 * a non-zero group-selected quantity, merged by UNION ALL. LEFT JOINs supply fallback prices
 * without dropping rows that have no match.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Выбрать общую сумму документа по записям в документе (строкам)
 */
class SelectTotalSumOfPositionsByDocId(
    private val typeTask: OperationType,
    private val docId: String
) : Query {
    /**
     * Each row's price is picked in this order: a non-zero ChangedPrice, then a non-zero price
     * from the SELECT-type task rows, then the article price, then 0. The chosen price is rounded
     * to three decimals before multiplying. Example: Qty 2, ChangedPrice null, selectTask price 0
     * and article price 10.4567 give 2 × 10.457 = 20.914.
     */
    override val query: String get() {
        // Task rows expose their own PRICE as ChangedPrice, so it outranks both joined prices when
        // non-zero. The selectTask join matches on art.id, so a row with no article record cannot
        // get a selectTask price either. With no rows in either branch, SQL SUM returns NULL
        // rather than 0.
        return """
            |SELECT
            |   SUM(
            |       Qty * ROUND(
            |           CASE
            |               WHEN IFNULL(ChangedPrice, 0) != 0
            |               THEN ChangedPrice
            |               ELSE
            |               (CASE
            |                   WHEN IFNULL(selectTask.Price, 0) != 0
            |                   THEN selectTask.Price
            |                   ELSE IFNULL(art.price, 0)
            |               END)
            |           END,
            |           3
            |       )
            |   ) AS DocSum
            |FROM (
            |   SELECT
            |       ${DbDocLogConst.QTY} AS Qty,
            |       ${DbDocLogConst.ART_ID} AS ArtID,
            |       ${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
            |       ${DbDocLogConst.DOC_ID}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
            |       AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |       AND ${DeletedReferenceIdSubQuery(DbDocLogConst, typeTask, listOf(docId), false).query}
            |   UNION ALL
            |   SELECT
            |       IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS Qty,
            |       ${DbDocTaskConst.ART_ID} AS ArtID,
            |       ${DbDocTaskConst.PRICE} AS ChangedPrice,
            |       ${DbDocTaskConst.DOC_ID}
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
            |       AND ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()}
            |       AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) != 0
            |) AS dsl
            |LEFT JOIN ${DbArtConst.TABLE} AS art
            |   ON dsl.ArtID = art.id
            |LEFT JOIN (
            |   SELECT
            |       ${DbDocTaskConst.ART_ID},
	        |       ${DbDocTaskConst.DOC_ID},
	        |       ${DbDocTaskConst.PRICE}
            |   FROM ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND
            |       ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   GROUP BY ${DbDocTaskConst.ART_ID}
            |) AS selectTask
            |   ON selectTask.${DbDocTaskConst.ART_ID} = art.id
            |   AND selectTask.${DbDocTaskConst.DOC_ID} = dsl.${DbDocLogConst.DOC_ID}
        """.trimMargin()
    }
}
