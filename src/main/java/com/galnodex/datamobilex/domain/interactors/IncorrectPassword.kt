/*
 * Declares one shared FeatureFailure object that callers can return or match on.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure

object IncorrectPassword : Failure.FeatureFailure()
