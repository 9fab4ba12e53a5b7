package com.galnodex.datamobilex.data.db.sql.egaisMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для создания запроса на получение количества марок ЕГАИС.
 */
class GetEgaisMarkQuantitySql : Query {
    /**
     * Counts every row with no filter. An empty table still yields one row, with Qty 0.
     */
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty
            |FROM 
            |   ${DbEgaisMarkConst.TABLE}
        """.trimMargin()
}
