package com.galnodex.datamobilex.data.db.sql.egaisMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для реализации запроса на получение общего количества
 * марок ЕГАИС.
 */
class SelectTotalCountFromEgaisMarksSql : Query {
    /**
     * Returns a single row, and Qty is 0 when no marks are stored.
     */
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbEgaisMarkConst.TABLE} 
        """.trimMargin()
}
