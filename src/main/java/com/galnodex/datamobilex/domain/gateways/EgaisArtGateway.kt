/*
 * Declares one lookup that turns EgaisParams into DocDetails, reporting errors as a Failure.
 */
package com.galnodex.datamobilex.domain.gateways

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface EgaisArtGateway {
    fun getEgaisArtAsSelectedArt(params: EgaisParams): Either<Failure, DocDetails>
}
