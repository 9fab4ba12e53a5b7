package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

/** Интерфейс репозитория, ответственного за взаимодействие с шаблонами ШК.  */
interface BarcodeTemplatesRepository {
    fun insert(barcodeTemplateEntity: BarcodeTemplateEntity): Long

    /**
     * Сохраняет шаблон ШК в бд.
     *
     * @param barcodeTemplateEntity сущность шаблона ШК.
     * @return обертка Either ошибки или идентификатора сохраненного шаблона ШК.
     */
    fun insertEither(barcodeTemplateEntity: BarcodeTemplateEntity): Either<Failure, Long>
    /**
     * Unlike ArtsRepository.insertList, this declares no DMException.
     */
    fun insertList(list: List<BarcodeTemplateEntity>): Either<Failure, Boolean>

    @Throws(DMException::class)
    fun update(barcodeTemplateEntity: BarcodeTemplateEntity): Int
    fun remove(barcodeTemplateEntity: BarcodeTemplateEntity): Int

    /** @return все шаблоны ШК, находящиеся в бд.  */
    fun getAll(): List<BarcodeTemplateEntity>

    /**
     * Удаляет все шаблоны ШК, находящиеся в бд.
     *
     * @return обертка Either ошибки или кол-ва удаленных шаблонов ШК.
     */
    fun removeAll(): Either<Failure, Int>
    /**
     * On success the right side is UseCase.None and carries no data, so it does not report whether
     * an update or an insert happened.
     */
    fun updateOrInsert(barcodeTemplateEntity: BarcodeTemplateEntity): Either<Failure, UseCase.None>

    /**
     * Получить общее количество шаблонов ШК
     *
     * @return Either ошибка или общее количество.
     */
    fun getTotalCountEither(): Either<Failure, Int>

    /**
     * Throwing form of getTotalCountEither.
     */
    @Throws(DMException::class)
    fun getTotalCount(): Int
}
