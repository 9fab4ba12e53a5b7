/*
 * Builds the paged, name-ordered article search SQL around any QueryWhereClause. The getter reads
 * the where text and derives the LIMIT/OFFSET tail. It then assembles the statement piece by
 * piece, tying the barcode join and the per-article grouping to the condition that a filter exists
 * and barcode search is on.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectArtsQuery
 * Запрос получения списка товаров при поиске.
 *
 * @property queryWhereClause SQL запрос условия.
 * @property limit Лимит выходных строк.
 * @property offset Смещение выходных строк.
 * @property isSearchByBarcode Выполнять поиск по штрих-коду в связных таблицах (true по умолчанию).
 * */
class SelectArtsQuery(
    private val queryWhereClause: QueryWhereClause,
    private val limit: Int = 0,
    private val offset: Int = 0,
    private val isSearchByBarcode: Boolean = true
) : Query {
    /**
     * The join and GROUP BY share one condition for a reason. The LEFT JOIN yields one row per
     * barcode, and grouping on the article id folds those rows back into one row per article, so
     * the page and its ordering are counted in articles.
     */
    override val query: String
        get() {
            val where = queryWhereClause.whereClause
            val limitAndOffset = getLimitAndOffset(limit, offset)
            return with(StringExtensions) {
                buildString {
                    """|SELECT ${DbArtConst.TABLE}.*
               |FROM ${DbArtConst.TABLE}""".appendTo(this)
                    """|   LEFT JOIN ${DbBarcodeConst.TABLE}
               |        ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, where.isNotEmpty() && isSearchByBarcode)
                    """|$where""".appendTo(this)
                    """|GROUP BY ${DbArtConst.TABLE}.id""".appendToIf(this, where.isNotEmpty() && isSearchByBarcode)
                    """|ORDER BY ${DbArtConst.TABLE}.name""".appendTo(this)
                    """|$limitAndOffset
            """.appendTo(this)
                }
            }
        }

    /**
     * Example: limit 20 and offset 40 give "LIMIT 20 OFFSET 40", and limit 20 with offset 0 gives
     * "LIMIT 20". Limit 0 gives an empty string whatever the offset, so no paging is applied.
     */
    private fun getLimitAndOffset(limit: Int, offset: Int): String {
        return if (limit > 0 && offset > 0) {
            "LIMIT $limit OFFSET $offset"
        } else if (limit > 0) {
            "LIMIT $limit"
        } else {
            ""
        }
    }
}
