/*
 * Deletes a given app profile through the manager, returning Right(None) on success and
 * DeleteError if the manager throws.
 */
package com.galnodex.datamobilex.domain.interactors.settings.app_profiles

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * Use case for deleting an app profile.
 * This use case deletes the specified app profile.
 */
class DeleteAppProfileUseCase(private val appProfilesManager: AppProfilesManager) :
    UseCase<None, DeleteAppProfileUseCase.Params>() {
    data class Params(
        val appProfile: AppProfile
    )

    /**
     * The profile object is passed on as given, and AppProfilesManager.delete decides how it
     * matches stored data. The caught exception is dropped, so callers see only DeleteError.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        return try {
            appProfilesManager.delete(params.appProfile)
            toRight(None)
        } catch (e: Exception) {
            toLeft(Failure.FeatureFailure.AppProfiles.DeleteError)
        }
    }
}
