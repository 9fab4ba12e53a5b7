/*
 * Runs the unload use case on the child documents and returns its Either unchanged: a Failure, or
 * a list of documents; per-document progress goes through unloadChildDocsStateAction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.UnloadChildDocsIfCompletedUseCase

/**
 * No event is sent here, so the caller must pass the result on to unloadChildDocsDone or
 * unloadChildDocsFailed.
 */
suspend fun DocViewModelImpl.unloadChildDocsIfCompleted(
    childDocs: List<Doc>
): Either<Failure, List<Doc>> =
    unloadChildDocsIfCompletedUseCase.run(
        UnloadChildDocsIfCompletedUseCase.Params(
            childDocs = childDocs,
            isUnloadToFrontol = false,
            unloadingState = unloadChildDocsStateAction(),
        )
    )
