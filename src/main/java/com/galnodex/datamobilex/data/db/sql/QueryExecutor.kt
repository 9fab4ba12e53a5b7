package com.galnodex.datamobilex.data.db.sql

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.extensions.use
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper

/**
 * Класс для выполнения sql запросов в базе данных
 */
object QueryExecutor {
    /**
     * Метод для выполнения запроса и получения данных
     * @param db - переменная для работы с базой данных
     * @param sql - запрос, который нужно выполнить
     * @param cursorToDataMapper - класс для маппинга данных из таблицы в Entity
     */
    fun <T> getList(db: SQLiteDatabase, sql: Query, cursorToDataMapper: ICursorToDataMapper<T>): List<T> {
        // An empty result gives an empty list, never null.
        var result: MutableList<T> = mutableListOf()
        // Only the query's own args are bound (none by default), so otherwise the query text must
        // contain every value.
        db.rawQuery(sql.query, sql.args).use {
            while (it.moveToNext()) {
                result.add(cursorToDataMapper.map(it))
            }
        }
        return result
    }

    /**
     * Метод для выполнения запроса и получения единственной записи
     * @param db - переменная для работы с базой данных
     * @param sql - запрос, который нужно выполнить
     * @param cursorToDataMapper - класс для маппинга данных из таблицы в Entity
     */
    fun <T> getItem(db: SQLiteDatabase, sql: Query, cursorToDataMapper: ICursorToDataMapper<T>): T? {
        var item: T? = null
        db.rawQuery(sql.query, sql.args).use {
            // With no rows the result stays null. Otherwise only the first row is mapped, and
            // later rows are ignored.
            if (!it.moveToFirst()) {
                return@use
            }
            item = cursorToDataMapper.map(it)
        }
        return item
    }
}
