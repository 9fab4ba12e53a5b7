package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase

/**
 * [UpdateClientAction] io action.
 *
 * @param [impl] DocHeadViewModelImpl implementation interface for action implementation.
 * @property [client] Selected client.
 * @property [doc] Current document.
 */
internal class UpdateClientIoAction(
    private val impl: DocHeadViewModelImpl,
    private val client: ClientEntity,
    private val doc: Doc,
) {

    /**
     * Update documents clients action in input output thread.
     */
    suspend operator fun invoke(): Either<Failure, Doc> {
        // Errors come back as Either.Left rather than being thrown. UpdateClientAction runs this
        // inside impl.withIo, so no dispatcher switch is done here.
        return impl.updateClientDocHeadsUseCase.run(
            UpdateClientDocHeadsUseCase.Params(client, doc)
        )
    }
}
