package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase

/**
 * Document head comment update io action.
 *
 * @param [impl] DocHeadViewModelImpl implementation interface for action implementation.
 * @property [comment] Document comment.
 * @property [doc] Document doc.
 */
internal class UpdateCommentIoAction(
    private val impl: DocHeadViewModelImpl,
    private val comment: String,
    private val doc: Doc,
) {

    /**
     * Update document heads comment in input output thread.
     */
    suspend operator fun invoke(): Either<Failure, Doc> {
        // The comment goes to the use case unchanged, with no trim or empty check here. The caller
        // is expected to run this via impl.withIo.
        return impl.updateCommentDocHeadsUseCase.run(
            UpdateCommentDocHeadsUseCase.Params(comment, doc)
        )
    }
}
