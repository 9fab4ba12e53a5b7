package com.galnodex.datamobilex.data.db.sql

/**
 * Класс для переименования таблицы в базе данных SQLite
 * @property oldName Старое имя таблицы
 * @property newName Новое имя таблицы
 */
class RenameTableSql(
    private val oldName: String,
    private val newName: String
) : Query {
    /**
     * Both names are inserted unquoted, so each must be a valid bare identifier.
     */
    override val query: String
        get() = "ALTER TABLE $oldName RENAME TO $newName"
}
