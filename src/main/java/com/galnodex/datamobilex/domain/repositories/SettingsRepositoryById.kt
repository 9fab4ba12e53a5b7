package com.galnodex.datamobilex.domain.repositories

/**
 * Базовый репозиторий управления коллекцией настроек
 */
interface SettingsRepositoryById<T>: SettingsRepository<T> {

    /**
     * Возвращает настройки из хранилища по ключу
     */
    fun get(id: String): T

    /**
     * Возвращает все настройки из хранилища
     */
    fun getList(): List<T>

    /**
     * Удаляет настройки по ключу
     */
    fun remove(id: String) {
        // По умолчанию ничего не делает
    }

    /**
     * Сохраняет настройки по ключу
     */
    fun save(id: String, entity: T)
}
