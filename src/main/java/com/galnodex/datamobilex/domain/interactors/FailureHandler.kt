/*
 * Contract for turning a Failure into a FailureResult; the type allows a null result.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure

interface FailureHandler {

    fun convertToFailureResult(failure: Failure): FailureResult?

}
