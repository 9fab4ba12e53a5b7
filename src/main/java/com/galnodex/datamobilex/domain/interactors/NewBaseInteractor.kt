/*
 * Gives each interactor its own supervisor job, which stop() cancels while active.
 */
package com.galnodex.datamobilex.domain.interactors

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

abstract class NewBaseInteractor {

	protected val job: CompletableJob = SupervisorJob()

	fun stop() {
		if (job.isActive) job.cancel()
	}
}
