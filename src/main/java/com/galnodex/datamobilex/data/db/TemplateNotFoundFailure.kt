/*
 * Declares one shared FeatureFailure instance that callers can return and match by identity.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure

object TemplateNotFoundFailure : Failure.FeatureFailure()
