/*
 * Holds the guids of the profiles chosen for each purpose, plus a migration flag.
 */
package com.galnodex.datamobilex.repositories

/**
 * ### Интерфейс репозитория для текущих профилей
 */
interface ICurrentProfileRepository {
    val currentAccountingProfile: String?
    fun setCurrentAccountingProfile(guid: String)
    var currentUpdateProfile: String?
    var currentUnloadSystemDataProfile: String?
    var migrated: Boolean
}
