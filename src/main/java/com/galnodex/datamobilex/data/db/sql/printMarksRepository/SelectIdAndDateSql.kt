package com.galnodex.datamobilex.data.db.sql.printMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, реализующий SQL-запрос для получения всех записей из таблицы [DbPrintMarksConst.TABLE].
 *
 * Этот запрос выбирает записи, содержащие уникальные идентификаторы
 * и даты печати из таблицы [DbPrintMarksConst.TABLE].
 */
class SelectIdAndDateSql : Query {
    /**
     * Returns every row with no filter or ordering. Rows inserted without printed_at hold 0.
     */
    override val query: String get() {
        return "SELECT id, printed_at FROM ${DbPrintMarksConst.TABLE}"
    }
}
