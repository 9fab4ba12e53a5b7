/*
 * Runs DocCommitFullPackUseCase on the view model's doc and docInfo, with the caller setting the
 * task and limit check flags.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase

/**
 * Run [DocCommitFullPackUseCase].
 */
internal suspend fun DocViewModelImpl.commitFullPackInBackground(
    isNeedCheckTask: Boolean,
    isNeedCheckLimit: Boolean,
): Either<Failure, DocCommitFullPackUseCase.Result> {
    // Arguments are positional, so swapping the two flags here would silently swap the checks.
    return docCommitFullPackUseCase.run(
        DocCommitFullPackUseCase.Params(
            doc, docInfo,
            isNeedCheckTask, isNeedCheckLimit
        )
    )
}
