/*
 * Base for the table constant objects: each subclass supplies TABLE and its column names as const
 * fields, and getSelectAllFields reads those fields reflectively to build an aliased SELECT list,
 * naming each alias through getAlias.
 */
package com.galnodex.datamobilex.data.db.consts

import java.lang.reflect.Field

abstract class BaseDbConst {
    companion object {
        const val CONST_CREATED_AT: String = "created_at"
        const val CONST_UPDATED_AT: String = "updated_at"
    }

    /**
     * Имя таблицы
     */
    abstract val TABLE: String

    val CREATED_AT: String = CONST_CREATED_AT
    val UPDATED_AT: String = CONST_UPDATED_AT

    /**
     * Возвращает псевдонимизированный список всех полей текущей сущности
     */
    fun getSelectAllFields(): String {
        // Drops the Kotlin object fields, TABLE and the timestamp names, so only the subclass's
        // column constants remain.
        val fields: List<Field> = this.javaClass.declaredFields.filter {
            it.name !in listOf(
                "\$stable",
                "INSTANCE",
                "TABLE",
                "INSTANCE",
                ::CREATED_AT.name,
                ::UPDATED_AT.name
            )
        }
        return fields.joinToString(", ") {
            "$TABLE.${it.get(it.name)} AS ${getAlias(it.get(it.name).toString())}"
        }
    }

    /**
     * For example, TABLE arts and column id give the alias arts_id, so the item reads arts.id AS
     * arts_id.
     */
    fun getAlias(fieldName: String): String {
        return "${TABLE}_${fieldName}"
    }
}
