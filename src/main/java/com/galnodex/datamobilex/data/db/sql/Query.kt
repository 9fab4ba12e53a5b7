package com.galnodex.datamobilex.data.db.sql

/**
 * Интерфейс для построения SQL запросов
 */
interface Query {
    /** Строка с SQL запросом */
    val query: String

    /** Значения для параметров `?` в запросе; по умолчанию их нет */
    val args: Array<String>? get() = null
}
