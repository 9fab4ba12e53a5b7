package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics

/**
 * Each setting sent to the server has its own wasSent flag, so a value and its delivery state are
 * stored independently. Each insert method records one event and returns Either of Failure or
 * Long. Their createdAt defaults to timestampInSeconds(), while insertDocScanMarkingArt takes no
 * timestamp. getIsUseKit and erpType are nullable. clearSentStatistics removes only sent data, and
 * clearAll removes everything.
 */
interface OperationStatisticsRepository {
    /**
     * Возвращает статистику действий
     */
    val actions: OperationStatistics?

    /**
     * Возвращает тип обмена, выбранный пользователем
     */
    val exchangeType: OperationStatisticsExchangeType?

    /**
     * Включен ли сбор статистики
     */
    fun isEnabled(): Boolean

    /**
     * Включает сбор статистики
     */
    fun enable()

    /**
     * Выключает сбор статистики
     */
    fun disable()

    /**
     * Устанавливает тип обмена
     */
    fun saveExchangeType(exchangeType: OperationStatisticsExchangeType)

    /**
     * Сохраняет, был ли отправлен на сервер тип обмена
     */
    fun saveExchangeTypeWasSent(wasSent: Boolean)

    /**
     * Флаг использования комплектов
     */
    fun getIsUseKit(): Boolean?

    /**
     * Устанавливает флаг использования комплектов
     */
    fun saveIsUseKit(isUseKit: Boolean)

    /**
     * Сохраняет, отправлен ли флаг использования комплектов на сервер
     */
    fun saveIsUseKitWasSent(wasSent: Boolean)

    /**
     * Тип 1С
     */
    val erpType: Int?

    /**
     * Устанавливает тип 1С
     */
    fun saveErpType(type: Int)

    /**
     * Сохраняет, отправлен ли тип 1С на сервер
     */
    fun saveIsErpTypeWasSent(wasSent: Boolean)

    /**
     * Фиксирует количество выгрузок документа
     */
    fun insertDocUnload(createdAt: Long = timestampInSeconds()): Either<Failure, Long>

    /**
     * Фиксирует количество проверок ценника
     */
    fun insertCheckPrice(createdAt: Long = timestampInSeconds()): Either<Failure, Long>

    /**
     * Фиксирует количество проверок стоимости КИ
     */
    fun insertCheckKi(createdAt: Long = timestampInSeconds()): Either<Failure, Long>

    /**
     * Фиксирует количество сканирований артикула/маркировки
     */
    fun insertDocScanMarkingArt(markTypeId: String): Either<Failure, Long>

    /**
     * Производит очистку данных
     */
    fun clearAll()

    /**
     * Очищает отправленную статистику
     */
    fun clearSentStatistics()
}
