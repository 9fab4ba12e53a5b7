package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.common.obj.AppProfileNotSelected
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * Profiles are keyed by string id. activeProfileId is null when none is selected, and
 * activeProfile throws AppProfileNotSelected when it cannot return a profile.
 */
interface AppProfilesRepository {
    /**
     * Возвращает список всех профилей.
     */
    val all: List<AppProfile>

    /**
     * Получить id выбранного профиля.
     */
    val activeProfileId: String?

    /**
     * Получить выбранный профиль.
     */
    @get:Throws(AppProfileNotSelected::class)
    val activeProfile: AppProfile

    /**
     * Возвращает true, если есть выбранный профиль.
     */
    fun hasActiveProfile(): Boolean

    /**
     * Сохранить активный профиль по его id.
     */
    fun saveActiveProfileId(id: String)

    /**
     * Сохраняет переданный профиль.
     */
    fun save(profile: AppProfile)

    /**
     * Получить профиль по его id.
     */
    fun getById(id: String): AppProfile?

    /**
     * Удаляет переданный профиль.
     */
    fun delete(profile: AppProfile)

    /**
     * Удаляет профиль по его id.
     */
    fun delete(id: String)
}
