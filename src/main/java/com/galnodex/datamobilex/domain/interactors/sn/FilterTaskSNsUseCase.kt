package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class FilterTaskSNsUseCase : UseCase<List<DMSn>, FilterSnPartsParams>() {

    /**
     * Метод вернет дополненные SN из originTaskSNs, параметры которых могут подойти под шаблон
     * enteredSNParts.
     */
    override suspend fun run(params: FilterSnPartsParams): Either<Failure, List<DMSn>> {
        // находим логично подходящие сериалы в оригинальных
        return params.originTaskSNs.asSequence()
            .map { Pair(it, JsonUtils.fromJsonToList(it.sn, arrayListOf<String>())) }
            .filter { filterLessOrEqualSize(it.second, params.enteredSNParts) }
            .filter { filterNonEqualStartParts(it.second, params.enteredSNParts) }
            .map { fillNextSnPartFromOrigin(it.first, it.second, params.enteredSNParts) }
            .groupBy { it.sn }
            .map { sumTaskAndLogQtyForIdenticalSNs(it.value) }
            .let { Either.Right(it) }
    }

    // Остаются только сериалы, в которых есть части после введённых
    private fun filterLessOrEqualSize(parsedSNs: List<String>, enteredSNParts: List<String>) =
        parsedSNs.size > enteredSNParts.size

    // Части должны совпадать
    private fun filterNonEqualStartParts(
        parsedSNs: List<String>,
        enteredSNParts: List<String>
    ): Boolean {
        // subList is in range here because the size filter kept only longer part lists.
        return when {
            // Если не вводили, то берем все сериалы из Task
            enteredSNParts.isEmpty() -> true
            else -> parsedSNs.subList(0, enteredSNParts.size) == enteredSNParts
        }
    }


    /** Метод вернет копию originSn, где sn заменен следующей после введённых частью. */
    private fun fillNextSnPartFromOrigin(
        originSn: DMSn,
        parsedSNs: List<String>,
        enteredSNParts: List<String>
    ): DMSn {
        // E.g. parts [A, B, C] with entered [A] give sn B; the earlier filters keep this index in
        // range.
        val nextSnPart = parsedSNs[enteredSNParts.lastIndex + 1]
        return originSn.copy(sn = nextSnPart)
    }

    /**
     * Суммирует поля [DMSn]
     * [DMSn.qtyTask] и [DMSn.qtyLog] в одну
     */
    private fun sumTaskAndLogQtyForIdenticalSNs(identicalSNs: List<DMSn>) =
        identicalSNs.reduce { accumulator, dmSn ->
            accumulator.apply {
                // Each group is non-empty, so reduce never throws; the first item is a copy from
                // fillNextSnPartFromOrigin, so summing into it leaves originTaskSNs unchanged.
                qtyTask += dmSn.qtyTask
                qtyLog += dmSn.qtyLog
            }
        }
}
