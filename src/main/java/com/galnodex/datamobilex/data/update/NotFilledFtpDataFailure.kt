/*
 * Feature failure signalling that required FTP connection data is missing.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure

object NotFilledFtpDataFailure : Failure.FeatureFailure()
