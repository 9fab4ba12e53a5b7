/*
 * Checks one entered serial-number part and returns the first failure found as Left, or true as
 * Right when every enabled check passes. The checks run in a fixed order. First comes the
 * required-entry check, then the date-mask check through CheckSnDateByMaskUseCase. Next come
 * presence in the task's serial numbers and uniqueness against full serial numbers logged in
 * SnRepository, and last the expiration limit through CheckExpirationDateByLimitUseCase. Whether
 * the task and uniqueness checks run depends on the step settings, and, for part-by-part entry,
 * also on the current part's type flags.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.common.utils.MultiSnUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnDateByMaskUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class CheckSnPartIsValidUseCase(
    private val checkSnDateByMaskUseCase: CheckSnDateByMaskUseCase,
    private val checkExpirationDateByLimitUseCase: CheckExpirationDateByLimitUseCase,
    private val snRepository: SnRepository,
) : UseCase<Boolean, CheckSnPartIsValidUseCase.Params>() {

    /**
     * When snParts is not empty and isSelectWholeMultiSn is false, numOfCurrentSnPart must be a
     * valid index into snParts, because the part's type is read by index.
     */
    data class Params(
        val snDataType: SnDataType,
        val snStepSettings: SnStepSettings,
        val numOfCurrentSnPart: Int,
        val snParts: List<SnPart>,
        val sn: String,
        val currentTaskSNs: List<DMSn>,
        val isMultiSnByParts: Boolean,
        val isSelectWholeMultiSn: Boolean,
        val requiredSnTypes: List<SnTypeEntity>,
        val snMask: String,
        val taskSettings: DocTaskSettings,
        val currentSnType: SnTypeEntity,
        val docDetails: DocDetails,
        val docDate: String,
        val docHasTask: Boolean,
        val docDateTimestamp: Long?,
        val isNeedCheckLimitExpirationDate: Boolean,
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A blank value fails only when entry is required. Otherwise it goes on to the later
         * checks, and the date check below is skipped because sn is empty.
         */
        if (params.sn.isBlank() && params.taskSettings.isRequireEnterSn) {
            return Failure.FeatureFailure.Document.Sn.SnMustBeNotEmpty.toLeft()
        }

        //Проверяем дату на маске
        if (params.snDataType == SnDataType.DATE && params.sn.isNotEmpty()) {
            val res = checkSnDateByMaskUseCase.run(
                CheckSnDateByMaskUseCase.Params(
                    params.snMask,
                    params.snStepSettings.snIsExpYear,
                    params.sn
                )
            )
            // Only a mask failure matters here; a Right result is ignored and validation
            // continues.
            if (res is Either.Left) {
                return res.a.toLeft()
            }
        }

        //Если используется партионный учет, то проверяем, нужно ли проверять в задании эту часть номера
        val checkSnInTask = if (!params.isSelectWholeMultiSn && params.snParts.isNotEmpty()) {
            // For part-by-part entry, both the step-wide useSnOnTask flag and the current part
            // type's isNeedCheckTask must be true.
            params.snStepSettings.useSnOnTask && params.snParts[params.numOfCurrentSnPart].snType.isNeedCheckTask
        } else {
            params.snStepSettings.useSnOnTask
        }

        //Если проверка включена и текущая часть номера не является последней
        if (
            checkSnInTask &&
            (params.numOfCurrentSnPart != params.snParts.lastIndex)
        ) {
            // The task check is skipped for the last part index. With three parts, index 2 is
            // never checked here. With no parts, lastIndex is -1, so index 0 is still checked. The
            // lazy value is read right away below, so the search always runs when this branch is
            // entered.
            val checkPassed = lazy {
                checkSnPartPresenceInTask(
                    params.sn,
                    params.currentTaskSNs,
                    params.snStepSettings,
                )
            }
            //Если указанная часть не прошла проверку
            if (!checkPassed.value) {
                // The failure carries the type name and raw value only for multi-SN entry by
                // parts. When the whole multi-SN is selected, the value is formatted against
                // requiredSnTypes; otherwise the raw value is used.
                val failure = Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure(
                    if (params.isMultiSnByParts) params.currentSnType.name else null,
                    if (params.isMultiSnByParts) params.sn else if (params.isSelectWholeMultiSn) {
                        MultiSnUtils.formatSnBySnTypeList(DMSn(params.sn), params.requiredSnTypes)
                    } else {
                        params.sn
                    }
                )
                return failure.toLeft()
            }
        }


        //Если используется партионный учет, то проверяем, нужно ли проверять уникальность этой части номера
        val checkSnIsUnique = if (!params.isSelectWholeMultiSn && params.snParts.isNotEmpty()) {
            // For part-by-part entry, uniqueness is checked only when useUniqueSn,
            // isNeedCheckUnique and isCheckUniqueByPack are all true.
            params.snStepSettings.useUniqueSn && params.snParts[params.numOfCurrentSnPart].snType.isNeedCheckUnique && params.snParts[params.numOfCurrentSnPart].snType.isCheckUniqueByPack
        } else {
            params.snStepSettings.useUniqueSn
        }

        //Если проверка включена
        if (checkSnIsUnique) {
            val docId = params.snStepSettings.docID
            val type = params.snStepSettings.operationType
            // The article must be present in docDetails, because the non-null assertion throws
            // otherwise.
            val artId = params.docDetails.art?.id!!

            val allFullSns = snRepository.getFullSnsInLogByDocIdArtId(type, docId, artId)

            // A repository failure is returned unchanged, and the cast below relies on this early
            // return.
            if (allFullSns is Either.Left) return allFullSns.a.toLeft()
            allFullSns as Either.Right

            // Each logged full serial number is parsed as a JSON list of parts, and the part at
            // the current index is compared with sn. For example, with ["A1","B2"], index 1 and sn
            // "B2", the value is not unique. Shorter lists give null through getOrNull and never
            // match.
            val isNotUnique = allFullSns.b.any { fullSn ->
                val snArr: MutableList<String> = arrayListOf()
                JsonUtils.fromJsonToList(fullSn, snArr).getOrNull(params.numOfCurrentSnPart) == params.sn
            }
            if (isNotUnique) return Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure.toLeft()
        }

        //Проверяем срок годности, если включена проверка и используется режим ONE_SN
        val isExpirationSnTypeCode =
            if (params.currentSnType.ai == EXPIRATION_DATE_CODE) true else false
        /**
         * The document's limit is used first. The article's limit is used only when the document
         * limit is null and the document has no task, so a task document without its own limit
         * gets null and skips the check.
         */
        val limitExpirationDateInDays =
            if (params.docDetails.limitExpirationDateInDays == null && !params.docHasTask) params.docDetails.art?.limitExpirationDateInDays else params.docDetails.limitExpirationDateInDays

        /**
         * The expiration check needs ONE_SN mode, an article that uses serial numbers, a current
         * type whose ai matches the constant, a non-null limit and the caller's flag.
         */
        if (
            params.taskSettings.useSnMode == UseSN.ONE_SN && params.docDetails.art?.isUseSn == true && isExpirationSnTypeCode && limitExpirationDateInDays != null && params.isNeedCheckLimitExpirationDate
        ) {
            val expirationDateIsValid = checkExpirationDateByLimitUseCase.run(
                CheckExpirationDateByLimitUseCase.Params(
                    params.sn,
                    limitExpirationDateInDays,
                    params.docDetails.art,
                    params.docDateTimestamp
                )
            )

            // Only a Left result stops validation; its failure is passed back to the caller.
            if (expirationDateIsValid is Either.Left) return expirationDateIsValid.a.toLeft()
        }
        return true.toRight()
    }

    /**
     * Joins the entered values of the parts with ", ", so parts "A1" and "B2" give "A1, B2".
     */
    private fun formatSn(snParts: List<SnPart>): String {
        return snParts.joinToString(", ") { it.enteredSn }
    }

    /**
     * Returns false only when no task serial number equals sn exactly and taskExceedAction is not
     * IGNORE. With IGNORE it always returns true, and with an empty task list and any other action
     * it returns false.
     */
    private fun checkSnPartPresenceInTask(
        sn: String,
        currentTaskSNs: List<DMSn>,
        snStepSettings: SnStepSettings,
    ): Boolean {
        var snNotFoundInTask = true
        //Проверяем по каждой скомпонованной строке всех SNов из задания
        currentTaskSNs.forEach { snTask ->
            //Если нашли такой SN в задании
            if (snTask.sn == sn) snNotFoundInTask = false
        }

        //Если не нашли SN в задании и в настройке сказано не игнорировать такую ситуацию
        if (snNotFoundInTask && snStepSettings.taskExceedAction != TaskExceedAction.IGNORE) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Compared with currentSnType.ai to decide whether the expiration-limit check applies.
         */
        private const val EXPIRATION_DATE_CODE = "17"
    }
}
