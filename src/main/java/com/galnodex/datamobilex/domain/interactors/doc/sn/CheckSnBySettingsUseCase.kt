/*
 * Checks an entered serial number against the current step's settings and the document settings,
 * stopping at the first rule it breaks and returning that specific Failure, or None if every check
 * passes. The checks run in this order: whether a value is present, the global exact length, and
 * then the rules for the data type. For DATE, the mask is checked for sanity and the rest of the
 * work goes to CheckSnDateByMaskUseCase. For STRING, the value is checked against min and max
 * lengths, and any other data type passes once it has the right length.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.IncorrectLengthOfSn
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.SnMaskIsEmpty
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.SnMustBeNotEmpty
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.SnNotMatchToMask
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooLongSn
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Sn.TooShortSn
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class CheckSnBySettingsUseCase(
        private val settingsManager: SettingsManager,
        private val checkSnDateByMaskUseCase: CheckSnDateByMaskUseCase
) :
        UseCase<None, CheckSnBySettingsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        // Проверка требуется ли ввод СНа в зависимости от настройки шага
        if (params.sn.isEmpty()) {
            // An empty SN skips every later check, so it fails only when the step requires an
            // entry and passes otherwise.
            return if (params.snStepSettings.isRequireEnterSn) {
                SnMustBeNotEmpty.toLeft()
            } else {
                None.toRight()
            }
        }
        // Проверка длины СН
        if (settingsManager.docs().snLength > 0
                && params.sn.length != settingsManager.docs().snLength) {
            // A document snLength of zero or less turns this check off; with snLength 10, an SN
            // such as "ABC123" (length 6) fails here before any type-specific rule runs.
            return IncorrectLengthOfSn.toLeft()
        }
        // Проверка формата данных СН(Дата или текст)
        if (params.snStepSettings.snDataType == SnDataType.DATE) {
            return if (params.snStepSettings.snMask.isBlank()) {
                SnMaskIsEmpty.toLeft()
            } else if (!params.snStepSettings.snMask.contains("[dmyDMY]+".toRegex())) {
                // The mask must hold at least one day, month or year letter in either case, so a
                // mask like "XXXX" is rejected before any date parsing is tried.
                SnNotMatchToMask.toLeft()
            } else {
                // The date check's own Left or Right is returned directly, so its more detailed
                // failures reach the caller unchanged.
                checkSnDateByMaskUseCase.run(
                        CheckSnDateByMaskUseCase.Params(
                                snMask = params.snStepSettings.snMask,
                                snIsExpYear = params.snStepSettings.snIsExpYear,
                                sn = params.sn,
                        )
                )
            }
        }
        if (params.snStepSettings.snDataType == SnDataType.STRING) {
            return checkStringByRule(
                    params.snStepSettings.snMinLength,
                    params.snStepSettings.snMaxLength,
                    params.sn)
        }
        // Data types other than DATE and STRING need nothing beyond the empty check and the length
        // check above.
        return None.toRight()
    }

    private fun checkStringByRule(
            snMinLength: Int,
            snMaxLength: Int,
            text: String
    ): Either<Failure, None> {
        // A zero bound means there is no limit; with snMinLength 3, "AB" yields TooShortSn(3).
        if (snMinLength != 0 && text.length < snMinLength) {
            return TooShortSn(snMinLength).toLeft()
        }
        // With snMaxLength 5, "ABCDEF" yields TooLongSn(5), and a zero snMaxLength allows any
        // length.
        if (snMaxLength != 0 && text.length > snMaxLength) {
            return TooLongSn(snMaxLength).toLeft()
        }
        return None.toRight()
    }

    class Params(val sn: String, val snStepSettings: SnStepSettings)
}
