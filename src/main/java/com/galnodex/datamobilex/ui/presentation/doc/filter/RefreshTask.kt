/*
 * Delegates to impl.loadDocDataIfNeed and returns its Either, so a Failure or UseCase.None reaches
 * the caller as is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Loads doc data if needed.
 */
suspend fun refreshTask(impl: DocFilterViewModelImpl): Either<Failure, UseCase.None> {
    return impl.loadDocDataIfNeed()
}
