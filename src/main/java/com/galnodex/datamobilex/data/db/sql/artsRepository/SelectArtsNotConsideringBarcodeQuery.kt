package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * ### SelectArtsNotConsideringBarcodeQuery
 * Запрос получения списка товаров учитывающий только атрибуты при поиске.
 *
 * @property queryWhereClause SQL запрос условия.
 * @property limit Лимит выходных строк.
 * @property offset Смещение выходных строк.
 * */
class SelectArtsNotConsideringBarcodeQuery(
    private val queryWhereClause: QueryWhereClause,
    private val limit: Int = 0,
    private val offset: Int = 0
) : Query {
    /**
     * No ORDER BY is added, and the where clause is read fresh on each access. With only the arts
     * table in FROM, each article appears at most once.
     */
    override val query: String
        get() {
            val where = queryWhereClause.whereClause
            val limitAndOffset = getLimitAndOffset(limit, offset)
            return """
                |SELECT ${DbArtConst.TABLE}.*
                |FROM ${DbArtConst.TABLE}
                |$where
                |$limitAndOffset
            """.trimMargin()
        }

    /**
     * OFFSET is emitted only together with a positive LIMIT, and an offset of 0 is dropped. For
     * example, (20, 40) gives "LIMIT 20 OFFSET 40", (20, 0) gives "LIMIT 20", and (0, 40) gives
     * "".
     */
    private fun getLimitAndOffset(limit: Int, offset: Int): String {
        return if (limit > 0 && offset > 0) "LIMIT $limit OFFSET $offset"
        else if (limit > 0) "LIMIT $limit"
        else ""
    }
}
