/*
 * Maps every license rejection to one fixed kind of result.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

class PreviewRejectedByLicenseFailureHandler : RejectedByLicenseFailureHandler {

    /**
     * Ignores the failure; each call builds a new FailureResult with null as its first argument
     * and SNACKBAR display.
     */
    override fun convertToFailureResult(failure: Failure.RejectedByLicense): FailureResult {
        return FailureResult(null, displayType = DisplayType.SNACKBAR)
    }

}
