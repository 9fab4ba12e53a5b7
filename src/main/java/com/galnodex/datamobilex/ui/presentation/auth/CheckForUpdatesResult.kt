/*
 * Runs the update-check use case with Unit and returns its Failure or UpdateInfo result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.update.UpdateInfo

internal suspend fun SignInViewModelImpl.checkForUpdatesResult(): Either<Failure, UpdateInfo> =
    checkForUpdateUseCase.run(Unit)
