/*
 * Defines the splash view model contract: subclasses implement initialize and the InitAppListener
 * callbacks, and publish Event values through BaseViewModel. Events form a sealed hierarchy made
 * of a failure, the loading stages, a license-check step and two completion targets.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SplashViewModel : BaseViewModel<SplashViewModel.Event>(), InitAppListener {
    /**
     * Ініціалізує необхідні ресурси.
     */
    abstract fun initialize()

    /**
     * Because the hierarchy is sealed, any exhaustive when over Loading must change when a stage
     * is added, as SplashStateImpl's does.
     */
    sealed class Event : VMEvent {

        data class Fail(
            val failure: Failure
        ) : Event()

        // Each object maps to one status string in SplashStateImpl, except Initial, which maps to
        // none.
        sealed class Loading : Event() {
            data object Initial : Loading()
            data object StartInit : Loading()
            data object SystemBackUp : Loading()
            data object Db : Loading()
            data object VerifyLocalRepository : Loading()
            data object LoadSuccess : Loading()
        }

        sealed class CheckLicense : Event() {
            data object InProcess : CheckLicense()
        }

        sealed class Completion : Event() {
            data object StartWelcomePage : Completion()
            data object StartSignPage : Completion()
        }
    }
}
