package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectCountOfArtsNotConsideringBarcodeQuery
 * Запрос получения количества товаров учитывающий только атрибуты при поиске.
 *
 * @property queryWhereClause SQL запрос условия.
 * @return Количество товаров при поиске.
 * */
class SelectCountOfArtsNotConsideringBarcodeQuery(
    private val queryWhereClause: QueryWhereClause
) : Query {
    /**
     * Only the arts table is read, so COUNT(*) counts each article once without a subquery. An
     * empty where clause counts all articles. This pairs with
     * SelectArtsNotConsideringBarcodeQuery.
     */
    override val query: String
        get() {
            val where = queryWhereClause.whereClause
            return """
                |SELECT
                |   COUNT(*)
                |FROM
                |   ${DbArtConst.TABLE}
                |$where
            """.trimMargin()
        }
}
