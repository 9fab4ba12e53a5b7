/*
 * Checks whether a proposed app profile name can be used, returning Right(None) when it is
 * accepted and a Left failure otherwise. run applies the format rules in isValidName first, and
 * only a valid name reaches checkUniqueAppProfile, which compares it against the stored profiles.
 * On API 24 and above the name is also converted to an id, and that id is checked as well.
 */
package com.galnodex.datamobilex.domain.interactors.settings.app_profiles

import android.os.Build
import com.galnodex.datamobilex.core.converter.AppProfileNameToIdConverter
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class CheckAppProfileNameUseCase(
    private val appProfilesManager: AppProfilesManager
) : UseCase<UseCase.None, CheckAppProfileNameUseCase.Params>() {
    /**
     * needCheckById has effect only on API 24 and above, where ids are derived from names.
     */
    data class Params(val profileName: String, val needCheckById: Boolean)

    override suspend fun run(params: Params): Either<Failure, None> {
        return try {
            isValidName(params.profileName)
                .let { isValid ->
                    when {
                        isValid -> checkUniqueAppProfile(params)
                        else -> toLeft(Failure.FeatureFailure.AppProfiles.InvalidName)
                    }
                }
        } catch (e: Exception) {
            // Any exception, including one from the converter or from getAll, is reported as
            // InvalidName, not as a separate error.
            toLeft(Failure.FeatureFailure.AppProfiles.InvalidName)
        }
    }

    private fun isValidName(profileName: String): Boolean {
        return when {
            profileName.isEmpty() || profileName.isBlank() -> false
            isSupportTransliteration() -> {
                // A blank name is rejected on every version. The converted id may not be "default"
                // or "app", and on older versions any non-blank name passes this step.
                val profileId = AppProfileNameToIdConverter().convert(profileName)
                profileId !in setOf("default", "app")
            }

            else -> true
        }
    }

    /**
     * Reads the profile list once and uses the same list for both checks. Example: on API 24 and
     * above with needCheckById, a name whose converted id equals an existing id fails before the
     * name check runs. Otherwise the name only has to differ from each stored name, compared
     * case-sensitively, so "Work" passes when only "work" exists.
     */
    private fun checkUniqueAppProfile(params: Params): Either<Failure, None> {
        return appProfilesManager.getAll().let { appProfiles ->
            when {
                // The id check must pass before the name is checked as well
                params.needCheckById && isSupportTransliteration() -> when (val byIdResult = checkById(
                    params.profileName,
                    appProfiles
                )) {
                    is Either.Left -> Either.Left(byIdResult.a)
                    is Either.Right -> checkByName(params.profileName, appProfiles)
                }

                else -> checkByName(params.profileName, appProfiles)
            }
        }
    }

    private fun checkById(profileName: String, profiles: List<AppProfile>): Either<Failure, None> {
        val profileId = AppProfileNameToIdConverter().convert(profileName)
        return when {
            profiles.any { it.id == profileId } ->
                toLeft(Failure.FeatureFailure.AppProfiles.AppProfileAlreadyExist)

            else -> toRight(None)
        }
    }

    private fun checkByName(
        profileName: String,
        profiles: List<AppProfile>
    ): Either<Failure, None> {
        return when {
            profiles.any { it.name == profileName } -> toLeft(Failure.FeatureFailure.AppProfiles.AppProfileAlreadyExist)
            else -> toRight(None)
        }
    }

    /**
     * Build.VERSION_CODES.N is API level 24.
     */
    private fun isSupportTransliteration() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
