/*
 * Maps any remote response to UseCase.None and discards its content, so the result carries no
 * data.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse

internal object CheckConnectionToNone : (RemoteResponse<Any>) -> UseCase.None {
    override fun invoke(response: RemoteResponse<Any>): UseCase.None {
        return UseCase.None
    }
}
