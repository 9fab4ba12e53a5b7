package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы связей пользователей и ролей (user_to_roles).
 * Определяет названия полей таблицы, используемых для хранения связей между пользователями и их ролями.
 */
object DbUserRolesConst  : BaseDbConst() {
    /** Название таблицы связей пользователей и ролей. */
    override val TABLE = "user_to_roles"

    /** Название поля идентификатора пользователя. */
    const val USER_ID: String = "user_id"

    /** Название поля идентификатора роли. */
    const val ROLE_ID: String = "role_id"
}
