/*
 * Drives the operations menu screen: on initialize it filters the menu entries by license and user
 * rights, emits the resulting list and, if the license asks for it, loads screen hints. When an
 * entry is tapped, handleOperationAction runs that entry's guard checks in order and either emits
 * a failure event or calls checkLicenseAndNavigate. That method runs the license access check on
 * the IO dispatcher and emits the navigation event only after the check succeeds. Every result
 * reaches the view as an event through sendEvent, and the class keeps no mutable state of its own.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.enums.OperationsMenu.*
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase

class OperationsViewModelImpl(
    private val logger: Logger,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider,
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase,
    private val getHintsByScreenUseCase: GetHintsByScreenUseCase
) :
    OperationsViewModel() {

    override fun initialize() {
        launchOnMain {
            // The list is loaded first, so the menu event is always emitted before any hints are
            // requested.
            loadOperationList()
            if (licenseProvider.isNeedShowHints()) {
                loadHints()
            }
        }
    }

    private suspend fun loadHints() {
        val result = withIo {
            getHintsByScreenUseCase.run(GetHintsByScreenUseCase.Params(AppHintType.Screen.Operations))
        }
        // A Left result and an empty hint list are both dropped, and no event is sent in either
        // case.
        if (result is Either.Right) {
            if (result.b.isNotEmpty()) {
                sendEvent(Event.Hints.Setup(result.b))
            }
        }
    }

    private suspend fun loadOperationList() {
        // Entries not named in the when are always kept. RFID search is also hidden in demo mode
        // even when the license allows RFID.
        val operationList = OperationsMenu.values().filter { operation ->
            when (operation) {
                FAST_ACCESS -> licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
                PRINT -> userRightsProvider.isAllowPrint()
                RFID_SEARCH -> licenseProvider.isAllowWorkWithRfid() && !licenseProvider.isDemoMode()
                else -> true
            }
        }

        sendEvent(Event.OperationListUpdated(operationList))
    }

    override fun handleOperationAction(operationDataItem: OperationsMenu) {
        // The entry's enum name is logged before any check, so rejected taps are logged too.
        logger.writeUserActionIfEnabled("Нажата операция - \"${operationDataItem}\"")
        launchOnMain {
            when (operationDataItem) {
                FAST_ACCESS -> when {
                    // Branches are tried top to bottom, so a license refusal is reported before
                    // missing user rights. The online-profile requirement is checked only after
                    // both pass, and demo mode skips it.
                    !licenseProvider.isAllowFastAccess() -> if (licenseProvider.isDemoMode()) {
                        sendEvent(Event.RejectedByDemoLicense)
                    } else sendEvent(
                        Event.Failed(Failure.License.FastAccessRejected)
                    )

                    !userRightsProvider.isAllowFastAccess() -> sendEvent(Event.Failed(Failure.UserRightMissing.FastAccess))

                    settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE && !licenseProvider.isDemoMode() -> sendEvent(
                        Event.FastAccessRequiredOnlineProfile
                    )

                    else -> checkLicenseAndNavigate(Event.NavigateToOperation.FastAccess)
                }

                CHECK_KI -> checkLicenseAndNavigate(Event.NavigateToOperation.CheckKi)

                PRINT -> when {
                    // The license is checked with isAllowPrinting before the user right, while the
                    // list filter above checks only the user right.
                    !licenseProvider.isAllowPrinting() -> sendEvent(Event.Failed(Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense))
                    !userRightsProvider.isAllowPrint() -> sendEvent(Event.Failed(Failure.UserRightMissing.Print))
                    else -> checkLicenseAndNavigate(Event.NavigateToOperation.Printing)
                }

                SCANNER -> checkLicenseAndNavigate(Event.NavigateToOperation.Scanner)
                RFID_SEARCH -> when {
                    // Unlike the list filter, demo mode is not checked here.
                    licenseProvider.isAllowWorkWithRfid() ->
                        checkLicenseAndNavigate(Event.NavigateToOperation.RfidSearch)

                    else -> sendEvent(Event.Failed(Failure.License.RfidRejected))
                }

                else -> {}
            }
        }
    }

    private suspend fun checkLicenseAndNavigate(navigationEvent: Event.NavigateToOperation) {
        // InProcess is sent before the IO call. A Left is followed by Failed with its failure, and
        // a Right by Success and then the navigation event, so navigation is never emitted when
        // the check fails.
        sendEvent(Event.CheckLicense.InProcess)
        when (val result = withIo { checkAppLicenseAccessUseCase.run() }) {
            is Either.Left -> sendEvent(Event.CheckLicense.Failed(result.a))
            is Either.Right -> {
                sendEvent(Event.CheckLicense.Success)
                //Если все проверки успешны, отправляем событие для навигации на экран операции
                sendEvent(navigationEvent)
            }
        }
    }
}
