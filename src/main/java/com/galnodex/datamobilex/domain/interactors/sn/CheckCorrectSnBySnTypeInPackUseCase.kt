/*
 * Validates a scanned serial number for an article against the serial-number types configured for
 * it, then optionally against the task list. run loads the types and chooses one of two uniqueness
 * checks: a repository check on the whole value, or a per-type comparison with full serial numbers
 * already logged for the same operation, document and article. It then runs the task check. Full
 * serial numbers are JSON string arrays whose positions line up with the order of the types
 * returned for the article.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * Проверка СН с учётом СН-типов, уникальных в пределах накладной.
 */
class CheckCorrectSnBySnTypeInPackUseCase(
    private val snRepository: SnRepository,
    private val getSnTypesByArtIdUseCase: GetSnTypesByArtIdUseCase,
) : UseCase<Boolean, CheckCorrectSnBySnTypeInPackUseCase.Params>() {

    /**
     * fullSn is the JSON array of per-type values, totalSn is the value given to the repository
     * uniqueness check, and isCheckTask turns on the final lookup in taskSnList.
     */
    data class Params(
        val art: Art?,
        val fullSn: String,
        val totalSn: String,
        val taskSnList: List<DMSn>,
        val snStepSettings: SnStepSettings,
        val isCheckTask: Boolean,
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val art = params.art ?: return Either.Left(Failure.FeatureFailure.Document.Sn.ArtNotFound)
        var snTypes: List<SnTypeEntity> = emptyList()
        var isUnique = true

        /**
         * A failure from loading the types is returned unchanged; an empty type list skips every
         * uniqueness check below.
         */
        when (val snTypesResult = getSnTypesByArtIdUseCase.run(art.id)) {
            is Either.Left -> return snTypesResult.a.toLeft()
            is Either.Right -> snTypes = snTypesResult.b
        }

        /**
         * Type-level checks run only when unique serials are enabled in the step settings;
         * otherwise only the task check can fail.
         */
        if (snTypes.isNotEmpty() && params.snStepSettings.useUniqueSn) {
            // проверка уникальности.
            if (snTypes.all { it.isCheckUniqueByPack }) {
                // When every type is unique per document, the whole value is checked by the
                // repository, and a duplicate comes back through the Left branch.
                when (val uniquenessResult = checkUniquenessIfNeed(params)) {
                    is Either.Left -> return uniquenessResult.a.toLeft()
                    is Either.Right -> isUnique = uniquenessResult.b
                }
            } else {
                // получаем СН для проверки уникальности. СН типов которые уникальны в пределах накладной.
                val snForPackCheck = getSnForPackCheck(params.fullSn, snTypes)
                // Получаем сохраненный полный СН в логе.
                var snListInLog = ArrayList<String>()
                // Only entries logged for this operation, document and article are compared, so
                // equal values under another article do not clash.
                when (val snInLogResult = snRepository.getSnFullInLogByArt(
                    operationType = params.snStepSettings.operationType,
                    docId = params.snStepSettings.docID,
                    artId = art.id
                )) {
                    is Either.Left -> return snInLogResult.a.toLeft()
                    is Either.Right -> snListInLog = ArrayList(snInLogResult.b)
                }
                // Собираем СН для проверки из каждого полного СН в логе.
                val sukMutableList = ArrayList<String>()
                if (snListInLog.isNotEmpty()) {
                    for (fullSnItem in snListInLog) {
                        val snForPackCheckItem = getSnForPackCheck(fullSnItem, snTypes)
                        if (snForPackCheckItem != null) sukMutableList.add(snForPackCheckItem)
                    }
                }
                // Проверяем уникальность.
                if (sukMutableList.isNotEmpty() && snForPackCheck != null) {
                    // Matching is exact string equality of the reduced arrays. If the current
                    // value has no pack-unique part (null) or nothing is logged, no duplicate is
                    // reported.
                    if (sukMutableList.contains(snForPackCheck)) {
                        return Either.Left(Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure)
                    }
                }
            }
        }

        /**
         * The task check runs after uniqueness, and its result replaces isUnique.
         */
        return if (params.isCheckTask) checkSnInTask(params) else isUnique.toRight()
    }

    /**
     * Функция нужна для получения набора СН для проверки уникальности в пределах накладной.
     * @param fullSn Полный СН.
     * @param requiredSnTypes Список СН-типов которые требуется получить.
     * @return Список СН с СН-типами которые уникальны в пределах накладной.
     */
    private fun getSnForPackCheck(fullSn: String, requiredSnTypes: List<SnTypeEntity>): String? {
        // An unparsable or empty array gives null, which disables the pack comparison for this
        // value.
        val fullSnList = JsonUtils.fromJsonToList<String>(fullSn, ArrayList())
        return if (fullSnList.isNotEmpty()) {
            val fullSnIterator = fullSnList.listIterator()
            val packCheckSnTypeList = ArrayList<String?>()
            for (snTypeItem in requiredSnTypes) {
                // Values are paired with types by position, and missing positions count as empty
                // strings; types A(pack), B, C(pack) with ["x","y"] give ["x",""].
                val snValue = if (fullSnIterator.hasNext()) fullSnIterator.next() else ""
                if (snTypeItem.isCheckUniqueByPack) packCheckSnTypeList.add(snValue)
            }
            // Null when no type is pack-unique, so such a type list never reports a duplicate.
            if (packCheckSnTypeList.isNotEmpty()) {
                JsonUtils.fromListToJsonArray(packCheckSnTypeList)
            } else null
        } else {
            null
        }
    }

    /**
     * The repository is asked only for a non-empty totalSn; an empty one passes as unique.
     */
    private fun checkUniquenessIfNeed(params: Params): Either<Failure, Boolean> {
        return if (params.totalSn.isNotEmpty() && params.snStepSettings.useUniqueSn) {
            checkSnUnique(params)
        } else {
            Either.Right(true)
        }
    }

    /**
     * A false repository answer becomes SnIsNotUniqueFailure, so Right from here is always true.
     */
    private fun checkSnUnique(params: Params): Either<Failure, Boolean> {
        return when (val uniqueResult = snRepository.checkSnUniqueEither(
            operationType = params.snStepSettings.operationType,
            docID = params.snStepSettings.docID,
            sn = params.totalSn
        )) {
            is Either.Left -> Either.Left(uniqueResult.a)
            is Either.Right ->
                if (uniqueResult.b) Either.Right(true)
                else Either.Left(Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure)
        }
    }

    /**
     * An empty fullSn matches only task entries with an empty sn. Otherwise both sides are parsed
     * as string lists and compared in order, so ["a","b"] does not match ["b","a"].
     */
    private fun checkSnInTask(params: Params): Either<Failure, Boolean> {
        val isSnInTask = if (params.fullSn.isEmpty())
            params.taskSnList.any { dmSn -> dmSn.sn.isEmpty() }
        else
            params.taskSnList.any { dmSn ->
                val serialNumber = JsonUtils.fromJsonToList<String>(params.fullSn, ArrayList())
                JsonUtils.fromJsonToList<String>(dmSn.sn, ArrayList()) == serialNumber
            }

        return if (isSnInTask) Either.Right(true)
        else Either.Left(Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure(snName = null, snValue = params.fullSn))
    }

}
