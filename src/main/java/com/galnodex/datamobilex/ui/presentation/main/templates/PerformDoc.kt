/*
 * Runs the app-license access check for a document and returns its Failure or Boolean result
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

internal suspend fun TemplatesViewModelImpl.performDoc(): Either<Failure, Boolean> =
    checkAppLicenseAccessUseCase.run()
