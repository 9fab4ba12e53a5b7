/*
 * Declares a single-method contract that converts a license rejection failure into a
 * FailureResult.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult

interface RejectedByLicenseFailureHandler {
    /** Convert from RejectedByLicenseFailure to FailureResult */
    fun convertToFailureResult(failure: Failure.RejectedByLicense): FailureResult
}
