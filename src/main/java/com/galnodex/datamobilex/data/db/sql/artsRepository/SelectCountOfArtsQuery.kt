/*
 * Counts articles that match a search, with an optional barcode join. The inner select returns
 * article rows and the outer COUNT counts them. The join, the where text and the grouping are each
 * tied to a non-empty where text, and the join and grouping also require isSearchByBarcode.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectCountOfArtsQuery
 * Запрос получения количества товаров при поиске.
 *
 * @property queryWhereClause SQL запрос условия.
 * @property isSearchByBarcode Выполнять поиск по штрих-коду в связных таблицах.
 * @return Количество товаров при поиске.
 * */
class SelectCountOfArtsQuery(
    private val queryWhereClause: QueryWhereClause,
    private val isSearchByBarcode: Boolean
) : Query {
    /**
     * Grouping on the article id inside the subquery makes COUNT count articles rather than joined
     * rows. For example, an article with three matching barcodes gives three joined rows and one
     * group, so it adds 1. With an empty where text, the inner select is the whole article table.
     */
    override val query: String
        get() {
            val where = queryWhereClause.whereClause
            return with(StringExtensions) {
                buildString {
                    """|SELECT
               |   COUNT(*)
               |FROM (
               |   SELECT 
               |       ${DbArtConst.TABLE}.*
               |   FROM
               |       ${DbArtConst.TABLE}""".appendTo(this)
                    """|   LEFT JOIN ${DbBarcodeConst.TABLE}
               |       ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, where.isNotEmpty() && isSearchByBarcode)
                    """|   $where""".appendToIf(this, where.isNotEmpty())
                    """|   GROUP BY ${DbArtConst.TABLE}.id""".appendToIf(this, where.isNotEmpty() && isSearchByBarcode)
                    """|)""".appendTo(this)
                }
            }
        }
}
