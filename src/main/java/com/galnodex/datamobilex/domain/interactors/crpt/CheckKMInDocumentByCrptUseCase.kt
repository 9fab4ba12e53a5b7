/*
 * Checks a scanned marking code against CRPT data for a given document, and turns the remote
 * answer into an OK, a warning, a list of mismatches or a failure. The outcome follows the
 * document template's marking settings. run returns OK without any call when CRPT logic is off,
 * and fails early when no INN is available. Otherwise it delegates to CheckBarcodeByCrptUseCase
 * and then checks the status before the INN. Each Mismatch carries a deny flag.
 * handleFoundMismatches turns any denied mismatch into a DeniedFailure; when none are denied, it
 * returns the mismatches for the user to decide. A document INN that is empty or "0" falls back to
 * the device's default INN.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.EaesStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer
import com.galnodex.datamobilex.core.manager.crpt.CrptStringsProvider
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.entities.crpt.Mismatch

class CheckKMInDocumentByCrptUseCase(
    private val checkBarcodeByCrptUseCase: CheckBarcodeByCrptUseCase,
    private val settingsManager: SettingsManager,
    private val crptStringsProvider: CrptStringsProvider,
) :
    UseCase<CrptDocResult, CheckKMInDocumentByCrptUseCase.Params>() {

    /**
     * Если ошибок не найдено возвращается CrptOK.
     * Если найдено несколько несоответствий то возвращается CrptMismatches.
     */
    override suspend fun run(params: Params): Either<Failure, CrptDocResult> =
        if (!params.document.template.markingSettings.isUseCrptLogic()) {
            // Both dates are null because no remote check takes place.
            CrptDocResult.CrptOK(null, null).toRight()
        } else if (noINNWereFoundInDocumentOrDeviceSettings(params)) {
            Failure.FeatureFailure.Crpt.NoInnFoundFailure.toLeft()
        } else {
            checkMarkingCodeInCrpt(params)
        }

    /**
     * Example: document INN "0", empty default INN and owner action ASK gives true, which leads to
     * NoInnFoundFailure. The same inputs with owner action ALLOW give false, so the check goes
     * ahead without any INN.
     */
    private fun noINNWereFoundInDocumentOrDeviceSettings(params: Params): Boolean {
        return (params.document.inn.isEmpty() || params.document.inn == EMPTY_INN_IN_NEW_LOCAL_DOC)
                && settingsManager.docs().defaultInn.isEmpty()
                && params.document.template.markingSettings.checkKmOwnerAction != CheckOwnerKm.ALLOW
    }

    /**
     * The source is always WITH_TOKEN, whatever the template says. settings.checkKiSource only
     * decides below whether the InnCheckNotSupported warning is returned.
     */
    private suspend fun checkMarkingCodeInCrpt(params: Params): Either<Failure, CrptDocResult> =
        when (val checkResult = checkBarcodeByCrptUseCase.run(
            CheckBarcodeByCrptUseCase.Params(
                params.barcode,
                CheckKiSource.WITH_TOKEN
            )
        )) {
            is Either.Left -> Either.Left(checkResult.a)
            is Either.Right -> {
                val crptResult = checkResult.b
                val settings = params.document.template.markingSettings
                val mismatches = mutableListOf<Mismatch>()

                // When the code is not found, a DENY on either the owner or the status action
                // fails at once. Otherwise a non-denying NotFound mismatch is recorded, and
                // handleFoundMismatches turns it into CrptMarkNotFound.
                if (!crptResult.isFound) {
                    val isOwnerActionDeny =
                        settings.checkKmOwnerAction == CheckOwnerKm.DENY
                    val isStatusActionDeny =
                        settings.checkKmStatusAction == CheckStatusKm.DENY
                    if (isOwnerActionDeny || isStatusActionDeny)
                        Failure.FeatureFailure.Crpt.NotFoundFailure.toLeft()
                    else {
                        mismatches.add(Mismatch.NotFound(false))
                        handleFoundMismatches(mismatches, crptResult)
                    }
                } else {
                    // The status check runs first, so a status mismatch comes before an INN
                    // mismatch in the list shown to the user.
                    mismatches.addStatusMismatchIfFound(params, crptResult)
                    // When the result does not support INN checks, no INN mismatch is added.
                    // Whether the user is warned about this is decided below.
                    if (crptResult.isInnCheckSupported)
                        mismatches.addInnMismatchIfFound(params, crptResult)

                    val isCrptInfoValid = mismatches.isEmpty()

                    if (!isCrptInfoValid) handleFoundMismatches(mismatches, crptResult)
                    else {
                        // Example: code found, status allowed, INN check unsupported, template
                        // source WITH_TOKEN and owner action ASK. This gives InnCheckNotSupported
                        // with the result's dates. Changing the owner action to ALLOW gives CrptOK
                        // instead.
                        val isCrptByTokenSource =
                            settings.checkKiSource == MarkingCheckKiSource.WITH_TOKEN
                        val isOwnerActionAllow =
                            settings.checkKmOwnerAction == CheckOwnerKm.ALLOW
                        val isCheckInnNotSupported = !crptResult.isInnCheckSupported


                        // Продолжить работу и предупредить, что проверка ИНН для этого кода маркировки не поддерживается.
                        if (isCheckInnNotSupported && isCrptByTokenSource && !isOwnerActionAllow)
                            CrptDocResult.InnCheckNotSupported(
                                crptResult.dateExpTimestamp,
                                crptResult.dateProdTimestamp
                            ).toRight()
                        // Если ИНН проверяется, крпт работает без токена или разрешено продолжать работу с любыми ИНН.
                        else CrptDocResult.CrptOK(
                            crptResult.dateExpTimestamp,
                            crptResult.dateProdTimestamp
                        ).toRight()
                    }
                }
            }
        }

    /**
     * The INN to compare is the document's own INN, or the default INN from settings when the
     * document's is empty or "0". A null INN in the result never equals it, so in that case a
     * mismatch is recorded with the EMPTY_INN_MESSAGE placeholder.
     */
    private fun MutableList<Mismatch>.addInnMismatchIfFound(
        params: Params,
        crptResult: CrptResult
    ) {
        val actualInn = if (params.document.inn.isEmpty() || params.document.inn == EMPTY_INN_IN_NEW_LOCAL_DOC)
            settingsManager.docs().defaultInn
        else params.document.inn

        // DENY adds a mismatch with deny set to true and ASK adds one with deny set to false. Any
        // other action, such as ALLOW, ignores a differing INN.
        if (actualInn != crptResult.inn) when (params.document.template.markingSettings.checkKmOwnerAction) {
            CheckOwnerKm.DENY -> add(
                Mismatch.Inn(
                    crptResult.inn ?: EMPTY_INN_MESSAGE,
                    crptResult.ownerName ?: "",
                    true
                )
            )

            CheckOwnerKm.ASK -> add(
                Mismatch.Inn(
                    crptResult.inn ?: EMPTY_INN_MESSAGE,
                    crptResult.ownerName ?: "",
                    false
                )
            )

            else -> {}
        }
    }

    /**
     * This mirrors the INN rule. A status outside the template's allowed list adds a denying
     * mismatch under DENY and a non-denying one under ASK; any other action adds nothing.
     */
    private fun MutableList<Mismatch>.addStatusMismatchIfFound(
        params: Params,
        crptResult: CrptResult
    ) {
        val settings = params.document.template.markingSettings
        if (!settings.allowedStatuses.isCrptStatusAllowed(crptResult.status)) {
            when (settings.checkKmStatusAction) {
                CheckStatusKm.ASK -> add(
                    Mismatch.Status(
                        crptResult.status,
                        settings.allowedStatuses,
                        false
                    )
                )

                CheckStatusKm.DENY -> add(
                    Mismatch.Status(
                        crptResult.status,
                        settings.allowedStatuses,
                        true
                    )
                )

                else -> {}
            }
        }
    }

    /**
     * The EAES Introduced status is mapped to MarkStatus.INTRODUCED so that it can match the
     * allowed list. All other statuses are compared as they are. A null status is never in a list
     * of non-null MarkStatus, so it counts as not allowed.
     */
    private fun List<MarkStatus>.isCrptStatusAllowed(crptResultStatus: CommonStatus?): Boolean {
        val status =
            if (crptResultStatus is EaesStatus.Introduced) MarkStatus.INTRODUCED
            else crptResultStatus
        return this.contains(status)
    }

    private fun handleFoundMismatches(
        mismatches: List<Mismatch>,
        crptResult: CrptResult,
    ): Either<Failure, CrptDocResult> {
        // Example: [Status with deny=false, Inn with deny=true] gives a DeniedFailure that
        // contains only the Inn mismatch.
        val deniedMismatches = mismatches.filter { it.deny }
        return when {
            deniedMismatches.isEmpty() -> Either.Right(
                CrptDocResult.CrptMismatches(
                    CrptMismatchesContainer(mismatches.toList(), crptStringsProvider),
                    crptResult.dateExpTimestamp,
                    crptResult.dateProdTimestamp
                )
            ).let {
                // A NotFound mismatch gives CrptMarkNotFound, which carries no dates. Any other
                // set of non-denied mismatches gives CrptMismatches with the result's expiry and
                // production dates.
                if (mismatches.any { it is Mismatch.NotFound })
                    Either.Right(
                        CrptDocResult.CrptMarkNotFound(
                            CrptMismatchesContainer(
                                mismatches.toList(),
                                crptStringsProvider
                            )
                        )
                    )
                else Either.Right(
                    CrptDocResult.CrptMismatches(
                        CrptMismatchesContainer(mismatches.toList(), crptStringsProvider),
                        crptResult.dateExpTimestamp,
                        crptResult.dateProdTimestamp
                    )
                )
            }

            else -> Failure.FeatureFailure.Crpt.DeniedFailure(
                CrptMismatchesContainer(
                    deniedMismatches,
                    crptStringsProvider
                )
            ).toLeft()
        }
    }

    /**
     * barcode is the raw scanned code. document supplies the INN and the template marking settings
     * used for every decision here.
     */
    data class Params(val barcode: String, val document: Doc)

    companion object {
        /**
         * A new local document stores "0" as its INN, and this value is treated the same as an
         * empty INN.
         */
        private const val EMPTY_INN_IN_NEW_LOCAL_DOC = "0"
        /**
         * Shown in the INN mismatch when the CRPT result has no owner INN.
         */
        private const val EMPTY_INN_MESSAGE = "Empty INN"
    }
}
