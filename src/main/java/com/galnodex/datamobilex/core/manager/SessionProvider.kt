package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.entities.UserEntity

/**
 * Поставщик данных для текущей сессии
 */
interface SessionProvider {

    /**
     * Пользователь авторизованный для текущей сессии
     */
    fun getSignedUser(): SignedUser?

    /**
     * Установка авторизованного пользователя
     */
    suspend fun applySignedUser(user: UserEntity, isPermanently: Boolean)

    /**
     * Сброс авторизованного пользователя
     */
    fun clearSignedUser()

    /**
     * Признак авторизации пользователя
     */
    fun hasSignedUser(): Boolean

    /**
     * Timestamp последней проверки состояния менеджера Cloud
     */
    var cloudLastCheckTimestamp: Long?

    /**
     * Помошник для авторизации
     */
    data class SignedUser(
        val user: UserEntity,
        /** Отметка о постоянном входе */
        val isPermanently: Boolean = false
    )
}
