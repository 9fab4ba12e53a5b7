package com.galnodex.datamobilex.domain.repositories

/**
 * Репозиторий настроек описываемых одной сущностью.
 */
interface SettingsRepositoryByEntity <T> : SettingsRepository<T> {

    /**
     * Возвращает настройки хранимые в репозитории
     */
    fun get(): T

    /**
     * Сохраняет настройки в репозитории
     */
    fun save(entity: T)
}
