package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectCountOfArtsInKitFromTaskQuery
 * Запрос получения количества комплектующих из задания по значению при поиске.
 *
 * @property isSearchByBarcode Выполнять поиск по штрих-коду в связных таблицах.
 * @return Количество товаров при поиске.
 * */
class SelectCountOfArtsInKitFromTaskQuery(
    private val queryWhereClause: QueryWhereClause,
    private val isSearchByBarcode: Boolean
) : Query {
    /**
     * COUNT is taken over distinct kit rows (by rowid). With the barcode join, several matching
     * barcode rows of one kit item count once. Because of the LEFT
     * JOIN, kit rows with no matching article still count.
     */
    override val query: String
        get() {
            return with(StringExtensions) {
                buildString {
                    """|SELECT
               |    COUNT(DISTINCT ${DbArtKitConst.TABLE}.rowid)
               |FROM
               |    ${DbArtKitConst.TABLE}
               |LEFT JOIN ${DbArtConst.TABLE} 
               |    ON ${DbArtKitConst.TABLE}.art_id = ${DbArtConst.TABLE}.id""".appendTo(this)
                    """|LEFT JOIN ${DbBarcodeConst.TABLE} 
               |    ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, isSearchByBarcode)
                    """|${queryWhereClause.whereClause}
            """.trimMargin().appendTo(this)
                }
            }
        }
}
