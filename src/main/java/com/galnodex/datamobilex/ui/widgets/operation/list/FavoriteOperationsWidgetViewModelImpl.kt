/*
 * Builds the favorite-operation tiles for a dashboard widget and turns taps on them into
 * navigation or failure events. initWidget reads five configured entries, combines each entry's
 * own visibility flag with license and user-right checks on the IO dispatcher, and emits the
 * visible entries in position order. handleOperationAction checks license, rights and, for fast
 * access, the accounting exchange type again at tap time. Both methods report only through
 * sendEvent and keep no state between calls.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider

internal class FavoriteOperationsWidgetViewModelImpl(
    private val widget: FavoriteOperationsWidget,
    private val logger: Logger,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider
) : FavoriteOperationsWidgetViewModel() {

    /**
     * Sends InProcess before the work starts, so the UI can show loading until Finished arrives.
     */
    override fun initWidget() {
        launchOnMain {
            sendEvent(Event.Load.InProcess)
            // The block only ever produces a Right, and Finished is sent only for a Right; if
            // result is not Right, nothing follows InProcess.
            val result: Either<Failure, List<FavoriteOperationsBlockElement>> = withIo {
                val checkKiElement = widget.params.checkKi
                val fastAccessElement = widget.params.fastAccess
                val rfidSearchElement = widget.params.rfidSearch
                val scannerElement = widget.params.scanner
                val printTicketsElement = widget.params.printTickets
                val all = listOf(
                    checkKiElement.let {
                        FavoriteOperationsBlockElement(
                            type = OperationsMenu.CHECK_KI,
                            positionIndex = it.positionIndex,
                            isVisible = it.isVisible
                        )
                    },
                    fastAccessElement.let {
                        // Fast access is shown only when the widget flag, the user right and the
                        // license all allow it.
                        FavoriteOperationsBlockElement(
                            type = OperationsMenu.FAST_ACCESS,
                            positionIndex = it.positionIndex,
                            isVisible = it.isVisible &&
                                    userRightsProvider.isAllowFastAccess() &&
                                    licenseProvider.isAllowFastAccess()
                        )
                    },
                    rfidSearchElement.let {
                        // RFID search is hidden in demo mode even when the RFID license allows it.
                        FavoriteOperationsBlockElement(
                            type = OperationsMenu.RFID_SEARCH,
                            positionIndex = it.positionIndex,
                            isVisible = it.isVisible &&
                                    licenseProvider.isAllowWorkWithRfid() &&
                                    !licenseProvider.isDemoMode()
                        )
                    },
                    scannerElement.let {
                        FavoriteOperationsBlockElement(
                            type = OperationsMenu.SCANNER,
                            positionIndex = it.positionIndex,
                            isVisible = it.isVisible
                        )
                    },
                    printTicketsElement.let {
                        // Print visibility checks only the user right; the printing license is
                        // checked later, in handleOperationAction.
                        FavoriteOperationsBlockElement(
                            type = OperationsMenu.PRINT,
                            positionIndex = it.positionIndex,
                            isVisible = it.isVisible &&
                                    userRightsProvider.isAllowPrint()
                        )
                    }
                )
                // Example: if the visible entries have positions 3, 1 and 2, they come out ordered
                // 1, 2, 3. sortedBy is stable, so equal positions keep the order of the list
                // above.
                all.filter { it.isVisible }
                    .sortedBy { it.positionIndex }
                    .toRight()
            }
            if (result is Either.Right) {
                sendEvent(Event.Load.Finished(result.b))
            }
        }
    }

    override fun handleOperationAction(operationsMenu: OperationsMenu) {
        // Logged before the coroutine starts, so every tap is recorded, including menu values that
        // send no event.
        logger.writeUserActionIfEnabled("Нажата операция - \"$operationsMenu\"")
        launchOnMain {
            // Values other than the five listed fall into the else branch and send nothing.
            when(operationsMenu) {
                OperationsMenu.FAST_ACCESS -> {
                    // Checks run in this order: license, then user right, then exchange profile.
                    // For example, a demo license without fast access gets RejectedByDemoLicense,
                    // and rights are never consulted.
                    if (licenseProvider.isAllowFastAccess().not()) {
                        if (licenseProvider.isDemoMode()) {
                            sendEvent(Event.RejectedByDemoLicense)
                        } else {
                            sendEvent(Event.Failed(Failure.License.FastAccessRejected))
                        }
                    } else if (userRightsProvider.isAllowFastAccess().not()) {
                        sendEvent(Event.Failed(Failure.UserRightMissing.FastAccess))
                    } else if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) {
                        // Any accounting exchange type other than ONLINE blocks fast access, even
                        // when the license and rights allow it.
                        sendEvent(Event.FastAccessRequiredOnlineProfile)
                    } else {
                        sendEvent(Event.NavigateToOperation.FastAccess)
                    }
                }
                // Scanner and check KI navigate with no checks, matching their visibility, which
                // depends only on the widget flag.
                OperationsMenu.SCANNER -> {
                    sendEvent(Event.NavigateToOperation.Scanner)
                }
                OperationsMenu.CHECK_KI -> {
                    sendEvent(Event.NavigateToOperation.CheckKi)
                }
                OperationsMenu.RFID_SEARCH -> {
                    // Only the RFID license is checked here; demo mode, which hides the tile, is
                    // not checked again.
                    if (licenseProvider.isAllowWorkWithRfid()) {
                        sendEvent(Event.NavigateToOperation.RfidSearch)
                    } else {
                        sendEvent(Event.Failed(Failure.License.RfidRejected))
                    }
                }
                OperationsMenu.PRINT -> {
                    // The printing license is checked before the user right, so a missing license
                    // takes precedence over a missing right.
                    if (licenseProvider.isAllowPrinting().not()) {
                        sendEvent(
                            Event.Failed(
                                Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense
                            ))
                    } else if (userRightsProvider.isAllowPrint().not()) {
                        sendEvent(Event.Failed(Failure.UserRightMissing.Print))
                    } else {
                        sendEvent(Event.NavigateToOperation.Printing)
                    }
                }
                else -> Unit
            }
        }
    }
}
