package com.galnodex.datamobilex.data.db.sql.printMarksRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Отвечает за подсчет количества КиЗов по товару (ART_ID) в справочнике для печатной формы товаров.
 *
 * @property artId Идентификатор артикула, для которого требуется подсчитать КиЗы.
 */
class SelectKizCountByArtIdFromPrintMarksSql(private val artId: String) : Query {
    /**
     * COUNT(*) returns 0 rather than NULL when the article has no rows, so Qty is always present.
     */
    override val query: String get() {
        return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbPrintMarksConst.TABLE}
            |WHERE
            |  art_id = ${artId.toSql()}
        """.trimMargin()
    }
}
