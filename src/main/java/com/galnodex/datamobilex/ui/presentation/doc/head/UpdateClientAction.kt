package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ClientEntity

/**
 * Update the clients in document heads action.
 *
 * @param [impl] DocHeadViewModelImpl implementation interface for action implementation.
 * @property [client] Selected client.
 * @property [doc] Document doc.
 */
internal class UpdateClientAction(
    private val impl: DocHeadViewModelImpl,
    private val client: ClientEntity?,
    private val doc: Doc,

    ) {
    /**
     * Action invocation method that validates the client and then call the [UpdateClientIoAction]
     * and handle the result via emitting appropriated event.
     */
    suspend operator fun invoke() {
        // A missing client ends the action with no events at all, not even Loading or Finished.
        if (client == null) return

        impl.sendEvent(DocHeadViewModel.Event.UpdateClient.Loading)

        val result = impl.withIo {
            UpdateClientIoAction(impl, client, doc).invoke()
        }
        if (result is Either.Left) {
            impl.sendEvent(DocHeadViewModel.Event.UpdateClient.Failed(result.a))
        }
        if (result is Either.Right) {
            // The name comes from the Doc the use case returns, not from the selected client, and
            // may be null.
            impl.sendEvent(DocHeadViewModel.Event.UpdateClient.Success(result.b.client?.name))
        }
        // Sent after both outcomes so listeners can always close the Loading state.
        impl.sendEvent(DocHeadViewModel.Event.UpdateClient.Finished)
    }
}
