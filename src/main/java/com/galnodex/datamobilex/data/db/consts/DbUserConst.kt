package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы пользователей (users).
 * Определяет названия полей таблицы, используемых для хранения информации о пользователях.
 */
object DbUserConst : BaseDbConst() {
    /** Название таблицы пользователей. */
    override val TABLE = "users"

    /** Название поля идентификатора пользователя. */
    const val ID: String = "id"

    /** Название поля логина пользователя. */
    const val LOGIN: String = "login"

    /** Название поля пароля пользователя. */
    const val PASSWORD: String = "password"

    /** Название поля имени пользователя. */
    const val USER_NAME: String = "user_name"

    /** Название поля, указывающего, является ли пользователь администратором. */
    const val IS_ADMIN: String = "is_admin"

    /** Название поля, указывающего, может ли пользователь редактировать номенклатуры. */
    const val IS_CAN_EDIT_ARTS: String = "is_can_edit_arts"
}
