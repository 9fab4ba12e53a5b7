/*
 * Reads check history rows, newest first by created_at, with optional paging. The id and
 * updated_at columns are not selected.
 */
package com.galnodex.datamobilex.data.db.sql.checkKi

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * With the default limit and offset of 0, no LIMIT clause is added and every row is returned. The
 * count query relies on that.
 */
class SelectCheckKiHistoryItemsSql(private val limit: Int = 0, private val offset: Int = 0) : Query {
    override val query: String
        get() {
            // The paging suffix is worked out before the text is assembled, so the template only
            // inserts it.
            val limitAndOffset = getLimitAndOffset(limit, offset)
            return with(StringExtensions) {
                """
            |SELECT
            |   is_found,
            |   is_check_passed,
            |   product_name,
            |   category_id,
            |   date_production,
            |   date_expiration,
            |   producer_name,
            |   owner_name,
            |   inn,
            |   is_inn_check_supported,
            |   status,
            |   status_extended,
            |   is_eaes,
            |   eaes_status_description,
            |   source,
            |   barcode,
            |   mark_format_status_id,
            |   ${CheckKiHistoryDbConst.CREATED_AT}
            |FROM
            |   ${CheckKiHistoryDbConst.TABLE}
            |ORDER BY
            |   ${CheckKiHistoryDbConst.CREATED_AT} DESC
            |$limitAndOffset
        """.trimSqlQuery()
            }
        }

    // OFFSET is only applied together with a positive LIMIT
    private fun getLimitAndOffset(limit: Int, offset: Int): String {
        return when {
            // For example, limit 20 and offset 40 give "LIMIT 20 OFFSET 40", which is the third
            // page of 20 rows.
            limit > 0 && offset > 0 -> "LIMIT $limit OFFSET $offset"
            // A positive limit with an offset of 0 or below gives only "LIMIT n". A limit of 0 or
            // below gives an empty string, and any offset is then ignored.
            limit > 0               -> "LIMIT $limit"
            else                    -> ""
        }
    }
}
