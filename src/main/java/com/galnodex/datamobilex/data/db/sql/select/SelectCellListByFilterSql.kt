package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * @property query SQL query string for selecting a list of cells based on a filter.
 * @param filter String used for filtering the cell list.
 * @param limit Maximum number of records to be returned. Default is 0, which means no limit.
 * @param offset Number of records to skip. Default is 0, which means no offset.
 */
class SelectCellListByFilterSql(
    private val filter: String?,
    private val limit: Int = 0,
    private val offset: Int = 0
) :
    Query {
    /**
     * Built in pieces. The WHERE is added only for a non-empty filter, so null or "" lists every
     * cell. LIMIT and OFFSET are added only when limit > 0, so an offset given with limit 0 is
     * ignored.
     */
    override val query
        get() = buildString {
            // WHERE and ORDER BY use the SELECT aliases rather than raw columns. The filter
            // matches on name or on barcode.
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(barcode, '') AS ${DbCellConst.TABLE}_barcode,
               |    IFNULL(name, '') AS ${DbCellConst.TABLE}_name,
               |    description AS ${DbCellConst.TABLE}_description
               |FROM ${DbCellConst.TABLE}""".appendTo(this@buildString)
                """|WHERE
               |    ${DbCellConst.TABLE}_name LIKE ${filter.toSqlLike()}
               |    OR ${DbCellConst.TABLE}_barcode LIKE ${filter.toSqlLike()}""".appendToIf(
                    this@buildString,
                    !filter.isNullOrEmpty()
                )
                "|ORDER BY ${DbCellConst.TABLE}_name".appendTo(this@buildString)
                "|LIMIT $limit OFFSET $offset".appendToIf(this@buildString, limit > 0)
            }
        }
}
