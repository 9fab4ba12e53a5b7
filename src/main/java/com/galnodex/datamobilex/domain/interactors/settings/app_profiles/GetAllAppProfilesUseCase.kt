/*
 * Loads all app profiles from the manager and returns them with default profiles first. A load
 * failure becomes CantLoadAppProfiles, which carries the exception.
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

class GetAllAppProfilesUseCase(
    private val appProfilesManager: AppProfilesManager
) : UseCase<List<AppProfile>, None>() {
    override suspend fun run(params: None): Either<Failure, List<AppProfile>> {
        return try {
            // false sorts before true, so isDefault.not() puts default profiles first. sortedBy is
            // stable, so the manager's order is kept within each group.
            appProfilesManager.getAll()
                .sortedBy { it.isDefault.not() }
                .let { toRight(it) }
        } catch (e: Exception){
            e.printStackTrace()
            toLeft(Failure.FeatureFailure.AppProfiles.CantLoadAppProfiles(e))
        }
    }
}
