/*
 * Builds a new app profile from a name, marked as not default and not initialized, stores it
 * through the manager and returns it. On API 24 and above its id comes from the name converter,
 * and on older versions from a sequential profile_N scheme. No name validation or uniqueness check
 * runs here.
 */
package com.galnodex.datamobilex.domain.interactors.settings.app_profiles

import android.os.Build
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.converter.AppProfileNameToIdConverter
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * Use case for creating a new application profile.
 */
class CreateAppProfileUseCase(private val appProfilesManager: AppProfilesManager) :
    UseCase<AppProfile, CreateAppProfileUseCase.Params>() {
    data class Params(
        val profileName: String
    )

    /**
     * The profile is returned only after create succeeds. An exception from id generation, the
     * timestamp or create becomes CreateError.
     */
    override suspend fun run(params: Params): Either<Failure, AppProfile> {
        return try {
            AppProfile(
                id = createProfileId(params.profileName),
                name = params.profileName,
                createdAt = timestampInSeconds(),
                isDefault = false,
                isInitialized = false,
            ).also { createdProfile ->
                appProfilesManager.create(createdProfile)
            }.let { toRight(it) }
        } catch (e: Exception) {
            toLeft(Failure.FeatureFailure.AppProfiles.CreateError)
        }
    }

    private fun createProfileId(profileName: String): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                AppProfileNameToIdConverter().convert(profileName)

            else -> generateSimpleProfileId()
        }
    }

    /**
     * Takes the highest numeric suffix among ids that fully match profile_<digits>, ignoring case,
     * and adds one. Example: ids profile_2, PROFILE_10 and custom give 2 and 10, and since the
     * values are sorted as Int the result is profile_11. With no matching ids the result is
     * profile_1. toIntOrNull skips digit runs too large for Int.
     */
    private fun generateSimpleProfileId(): String {
        return appProfilesManager.getAll().let { appProfiles ->
            appProfiles
                .filter { it.id.matches(Regex("profile_\\d+", RegexOption.IGNORE_CASE)) }
                .mapNotNull { it.id.split("_").lastOrNull()?.toIntOrNull() }
                .sorted()
                .lastOrNull()
                .let { lastNumber ->
                    when (lastNumber) {
                        null -> "profile_1"
                        else -> "profile_${lastNumber + 1}"
                    }
                }
        }
    }
}
