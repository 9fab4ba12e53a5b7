/*
 * Contract for saving, finding, listing and deleting exchange profiles, addressed by object or by
 * guid.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * ### Интерфейс репозитория для профилей обмена
 */
interface IExchangeProfileRepository {
    fun save(profile: ExchangeProfile)
    /**
     * A null list is accepted.
     */
    fun saveAll(profiles: List<ExchangeProfile>?)
    fun getByGuid(guid: String): ExchangeProfile?
    fun getAll(): List<ExchangeProfile>
    fun delete(profile: ExchangeProfile)
    fun delete(guid: String)
    fun deleteAll()
}
