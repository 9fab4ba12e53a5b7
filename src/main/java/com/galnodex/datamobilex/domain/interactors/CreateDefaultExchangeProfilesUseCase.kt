/*
 * Builds the default exchange profiles from local storage, saves them, marks some as current and
 * flags migration as done. The steps run in a fixed sequence with no failure branch, so run yields
 * Right(true) unless a call throws.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository

class CreateDefaultExchangeProfilesUseCase(
    private val profileManager: ExchangeProfileManager,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, CreateDefaultExchangeProfilesParams?>() {

    /**
     * Lets callers start the use case without parameters, since the params value is never read.
     */
    suspend fun run(): Either<Failure, Boolean> = run(null)

    override suspend fun run(params: CreateDefaultExchangeProfilesParams?): Either<Failure, Boolean> {
        val profileOffline = profileManager.defaultProfileOffline(localStorageRepository)
        val profileOnline = profileManager.defaultProfileOnline(localStorageRepository)
        val updateProfile = profileManager.defaultUpdateProfile(localStorageRepository)
        val unloadSystemDataProfile =
            profileManager.defaultUnloadSystemDataProfile(localStorageRepository)
        val scanportProfile = profileManager.scanportProfile(localStorageRepository)
        // Saves all five profiles before any of them is selected as current.
        profileManager.save(profileOnline)
        profileManager.save(profileOffline)
        profileManager.save(updateProfile)
        profileManager.save(unloadSystemDataProfile)
        profileManager.save(scanportProfile)
        // The offline profile, not the online one, becomes the current exchange profile; the
        // online and scanport profiles are saved but not selected.
        profileManager.setCurrentUnloadSystemDataProfile(unloadSystemDataProfile)
        profileManager.setCurrentProfile(profileOffline)
        profileManager.setCurrentUpdateProfile(updateProfile)
        // Migration is flagged last, only after the profiles are saved and selected.
        profileManager.setMigrated(true)

        return Either.Right(true)
    }
}
