package com.galnodex.datamobilex.data.db.sql

/**
 * Интерфейс для построения SQL запросов
 */
interface Query {
    /** Строка с SQL запросом */
    val query: String
}
