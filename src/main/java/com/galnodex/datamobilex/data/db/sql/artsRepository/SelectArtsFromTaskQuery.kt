/*
 * Builds the full SELECT of distinct article rows linked to task rows of the given documents for
 * one operation type, and leaves further filtering to a QueryWhereClause. Articles are
 * inner-joined to a task-table subquery that filters by operation type, document ids, the optional
 * kit flag and remaining quantity. The barcode table is left-joined only for barcode searches, so
 * where clauses that test barcode columns can resolve them. Rows are ordered by task row id and
 * then paged.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Select articles for current task(doc).
 */
class SelectArtsFromTaskQuery(
    private val queryWhereClause: QueryWhereClause,
    private val docIdList: List<String>,
    private val operationType: OperationType,
    private val onlyKits: Boolean,
    private val limit: Int = 0,
    private val offset: Int = 0,
    private val isSearchByBarcode: Boolean
) : Query {

    override val query: String
        get() {
            val where = queryWhereClause.whereClause
            // The where text is inserted directly after the joins, so it must either start with
            // WHERE or be empty.
            val limitAndOffset = getLimitAndOffset(limit, offset)

            return with(StringExtensions) {
                // Inside the subquery, IFNULL counts a missing qty or group-selected qty as 0.
                // With qty 5 and 3 group-selected the row passes (2 >= 0), but with qty 2 and 3 it
                // is dropped. DISTINCT collapses the duplicates that several task rows or barcode
                // rows for one article would produce.
                buildString {
                    """|SELECT
               |    DISTINCT ${DbArtConst.TABLE}.*
               |FROM
               |    ${DbArtConst.TABLE}""".appendTo(this)

                    """| INNER JOIN (
               |    SELECT
               |        ${DbDocTaskConst.ART_ID} AS artID,
               |        ${DbDocTaskConst.ID} AS rowID
               |    FROM
               |        ${DbDocTaskConst.TABLE}
               |    WHERE
               |        ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
               |        AND ${DbDocTaskConst.DOC_ID} ${docIdList.toSqlIn()}""".appendTo(this)

                    // Only kits
                    "|        AND ${DbDocTaskConst.IS_KIT} = 1".appendToIf(this, onlyKits)
                    """|        AND IFNULL(${DbDocTaskConst.QTY}, 0) - IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) >= 0
               |) AS dt
               |    ON dt.artID = ${DbArtConst.TABLE}.id""".appendTo(this)

                    // Join to barcodes table if it's SearchByBarcode query
                    """| LEFT JOIN ${DbBarcodeConst.TABLE}
               |    ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, isSearchByBarcode)

                    """|$where
               | ORDER BY dt.rowID ASC
               | $limitAndOffset""".appendTo(this)
                }
            }
        }

    /**
     * With limit 20 and offset 40 this gives "LIMIT 20 OFFSET 40", and with limit 20 and offset 0
     * it gives "LIMIT 20". A limit of 0 or less gives an empty string and ignores any offset.
     */
    private fun getLimitAndOffset(limit: Int, offset: Int): String {
        return when {
            limit > 0 && offset > 0 -> "LIMIT $limit OFFSET $offset"
            limit > 0 -> "LIMIT $limit"
            else -> ""
        }
    }
}
