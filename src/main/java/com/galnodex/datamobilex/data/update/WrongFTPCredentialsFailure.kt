/*
 * Singleton Failure.FeatureFailure subclass; the app has one shared instance.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure

object WrongFTPCredentialsFailure : Failure.FeatureFailure()
