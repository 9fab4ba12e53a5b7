/*
 * Failure marker for update downloads: a feature-specific Failure that carries no data.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure

object DownloadingFailure : Failure.FeatureFailure()
