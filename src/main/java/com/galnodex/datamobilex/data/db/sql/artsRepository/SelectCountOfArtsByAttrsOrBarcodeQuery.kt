package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectCountOfArtsByAttrsOrBarcodeQuery
 * Запрос получения количества товаров при поиске учитывающий признак поиска
 * только атрибутов или по штрих-коду.
 *
 * @property queryWhereClause SQL запрос условия.
 * @property isSearchByBarcode Выполнять поиск по штрих-коду в связных таблицах.
 * @return Количество товаров при поиске.
 * */
class SelectCountOfArtsByAttrsOrBarcodeQuery(
    private val queryWhereClause: QueryWhereClause,
    private val isSearchByBarcode: Boolean
) : Query {
    /**
     * The count runs over a subquery so that GROUP BY has already merged the barcode rows. An
     * article with 3 matching barcodes gives 3 joined rows, 1 group and a count of 1. The join and
     * group conditions match SelectArtsQuery.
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
                    """|   $where""".appendTo(this)
                    """|   GROUP BY ${DbArtConst.TABLE}.id""".appendToIf(this, where.isNotEmpty() && isSearchByBarcode)
                    """|)""".appendTo(this)
                }
            }
        }
}
