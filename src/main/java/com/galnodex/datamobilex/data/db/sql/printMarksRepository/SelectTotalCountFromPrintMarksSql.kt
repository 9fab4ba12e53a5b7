package com.galnodex.datamobilex.data.db.sql.printMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для получения общего количества записей из таблицы printMarks.
 * Этот класс реализует интерфейс [Query] и предоставляет SQL запрос на подсчет,
 * который возвращает количество строк в заданной таблице.
 */
class SelectTotalCountFromPrintMarksSql: Query {
    /**
     * Counts every row, printed or not, and yields 0 for an empty table.
     */
    override val query: String get() {
        return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbPrintMarksConst.TABLE} 
        """.trimMargin()
    }
}
