/*
 * Defines the contract for a license-warning view model: four abstract actions plus a sealed set
 * of events to report them. The events fall into groups of progress and outcome states.
 */
package com.galnodex.datamobilex.ui.presentation.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class LicenseWarningViewModel : BaseViewModel<LicenseWarningViewModel.Event>() {
  abstract fun initialize()

  abstract fun useLifetimeLicense()

  abstract fun checkLicense()

  abstract fun cancelCheckLicense()

  /**
   * Sealed nesting lets observers match exhaustively per group. Data objects carry no payload, so
   * each is a single shared instance.
   */
  sealed class Event : VMEvent {
    sealed class Init : Event() {
      data object IsProcess : Init()
      /**
       * Unlike the other groups, Init has no failure or cancel state.
       */
      data class Completed(
        val hasLifetimeLicense: Boolean,
      ) : Init()
    }

    sealed class ApplyLifetime : Event() {
      data object IsProcess : ApplyLifetime()
      data object Success : ApplyLifetime()
      data class Failed(
        val failure: Failure,
      ) : ApplyLifetime()
      data object Cancel : ApplyLifetime()
    }

    sealed class CheckLicense : Event() {
      data object IsProcess : CheckLicense()
      data object Success : CheckLicense()
      data class Failed(
        val failure: Failure,
      ) : CheckLicense()
      data object Cancel : CheckLicense()
    }
  }
}
