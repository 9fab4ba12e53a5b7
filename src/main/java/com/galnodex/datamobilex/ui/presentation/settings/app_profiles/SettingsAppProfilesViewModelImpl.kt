/*
 * Manages app profiles for a settings screen: it loads, creates, deletes and renames them. Each
 * action starts a coroutine with launchOnMain, sends its Loading event, and does the use-case or
 * manager work inside withIo. Afterwards it sends Failed with the Left failure, or on Right sends
 * that action's Finished event and reloads the list. loadProfiles is the shared refresh step; it
 * reports the active profile together with all profiles.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.CheckAppProfileNameUseCase
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.CreateAppProfileUseCase
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.DeleteAppProfileUseCase
import com.galnodex.datamobilex.domain.interactors.settings.app_profiles.GetAllAppProfilesUseCase

class SettingsAppProfilesViewModelImpl(
    private val appProfilesManager: AppProfilesManager,
    private val getAllAppProfilesUseCase: GetAllAppProfilesUseCase,
    private val checkAppProfileNameUseCase: CheckAppProfileNameUseCase,
    private val createAppProfileUseCase: CreateAppProfileUseCase,
    private val deleteAppProfileUseCase: DeleteAppProfileUseCase,
) : SettingsAppProfilesViewModel() {

    override suspend fun initialize() {
        // The first load runs directly in the caller's coroutine rather than a new launchOnMain
        // job, so initialize returns only after the list has loaded or failed.
        loadProfiles()
    }

    override fun createNewProfile(profileName: String) {
        launchOnMain {
            sendEvent(Event.CreateAppProfile.Loading)

            // The name is validated first; the profile is created only if the check succeeds.
            val result = withIo<Either<Failure, AppProfile>> {
                // The check's failure is rewrapped in a new Left so it matches this block's
                // Either<Failure, AppProfile> result; create runs only on Right.
                when (val checkResult = checkAppProfileNameUseCase.run(
                    CheckAppProfileNameUseCase.Params(profileName, true)
                )) {
                    is Either.Left -> Either.Left(checkResult.a)
                    is Either.Right -> createAppProfileUseCase.run(CreateAppProfileUseCase.Params(profileName))
                }
            }
            if (result is Either.Left) {
                sendEvent(Event.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.CreateAppProfile.Finished)
                // Finished is sent before the reload, so the LoadAppProfiles Loading and Finished
                // events always come after it.
                loadProfiles()
            }
        }
    }

    override fun deleteProfile(profile: AppProfile) {
        launchOnMain {
            sendEvent(Event.DeleteAppProfile.Loading)

            val result = withIo<Either<Failure, UseCase.None>> {
                deleteAppProfileUseCase.run(DeleteAppProfileUseCase.Params(profile))
            }
            if (result is Either.Left) {
                sendEvent(Event.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.DeleteAppProfile.Finished)
                loadProfiles()
            }
        }
    }

    override fun changeProfileName(profileName: String, appProfile: AppProfile) {
        launchOnMain {
            sendEvent(Event.EditAppProfile.Loading)
            val result = withIo<Either<Failure, UseCase.None>> {
                // The second Params argument is false here and true in createNewProfile; the rest
                // of the check-then-act flow is the same.
                when (val checkResult = checkAppProfileNameUseCase.run(
                    CheckAppProfileNameUseCase.Params(profileName, false)
                )) {
                    is Either.Left -> Either.Left(checkResult.a)
                    is Either.Right -> {
                        // Renaming goes to the manager directly, not through a use case. Its
                        // return value is ignored, so once the check passes the block yields
                        // Right.
                        appProfilesManager.rename(appProfile.id, profileName)
                        UseCase.None.toRight()
                    }
                }
            }
            if (result is Either.Left) {
                sendEvent(Event.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.EditAppProfile.Finished)
                loadProfiles()
            }
        }
    }

    private suspend fun loadProfiles() {
        sendEvent(Event.LoadAppProfiles.Loading)
        val result = withIo<Either<Failure, List<AppProfile>>> {
            getAllAppProfilesUseCase.run(UseCase.None)
        }
        if (result is Either.Left) {
            sendEvent(Event.Failed(result.a))
        }
        if (result is Either.Right) {
            // The active profile is read from the manager after the IO block returns, outside
            // withIo, and is sent together with the loaded list.
            sendEvent(Event.LoadAppProfiles.Finished(appProfilesManager.getActiveProfile(), result.b))
        }
    }
}
