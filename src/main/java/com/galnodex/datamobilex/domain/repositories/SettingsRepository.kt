package com.galnodex.datamobilex.domain.repositories

/**
 * T is unused here; subtypes bind it through their get and save.
 */
interface SettingsRepository<T> {

    /**
     * Выставляет значения по умолчанию
     */
    fun restoreDefault()
}
