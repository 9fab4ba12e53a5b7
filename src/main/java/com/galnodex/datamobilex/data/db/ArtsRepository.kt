package com.galnodex.datamobilex.data.db

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ArtAttributeType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.datasource.arts.ArtsForChooseDataSourceParams
import com.galnodex.datamobilex.domain.entities.ArtEntity
import kotlinx.coroutines.flow.Flow

/** Интерфейс репозитория товаров, ответственный за взаимодействие с локальной бд.  */
interface ArtsRepository {
    /** @return уникальный идентификатор для локального товара.  */
    fun generateLocalArtId(): Either<Failure, Int>

    /**
     * Получает список товаров, соответствующих значению штрих-кода.
     *
     * @param barcode строка значения штрих-кода.
     * @return список объектов товаров, соответствующих значению штрих-кода.
     */
    @Throws(DMException::class)
    fun getArtsByBarcode(barcode: String): List<Art>

    /**
     * @param barcode штрих-код.
     * @return Either ошибка или список товаров, соответствующих значению штрих-кода.
     */
    fun getArtsByBarcodeEither(barcode: String): Either<Failure, List<Art>>

    /**
     * Получить список товаров по значению реквизита 1
     *
     * @param attr1 строка значения реквизита
     * @return список объектов товаров, удовлетворяющих условия.
     */
    @Throws(DMException::class)
    fun getArtsByAttr1(attr1: String): List<Art>

    /**
     * Получить список товаров по значению реквизита 1
     *
     * @param attr1 строка значения реквизита
     * @return Either ошибка или список товаров, удовлетворяющих условия.
     */
    fun getArtsByAttr1Either(attr1: String): Either<Failure, List<Art>>

    /**
     * Получает объект товара по идентификатору товара.
     *
     * @param artId идентификатор товара.
     * @return Either ошибка или товар, удовлетворяющий условия.
     */
    fun getArtById(artId: String): Either<Failure, Art>

    /**
     * Получает объект товара по штрих-коду.
     *
     * @param barcode штрих-код.
     * @return Either ошибка или товар, удовлетворяющий условия.
     */
    fun getArtByBC(barcode: String): Either<Failure, Art>
    /**
     * Failure comes back as a Failure value. getTotalCountInt below returns a plain Int and
     * declares DMException instead.
     */
    fun getTotalCount(): Either<Failure, Int>

    @Throws(DMException::class)
    fun getTotalCountInt(): Int
    /**
     * Counts by a single search string only. The overload below adds the isWithoutArtChars and
     * isSearchByBarcode flags.
     */
    fun getTotalCountByAttrOrBarcode(attrsOrBarcode: String): Either<Failure, Int>
    /**
     * Takes no parent id despite its name. The two Boolean flags sit next to each other, so pass
     * isWithoutArtChars and isSearchByBarcode as named arguments to keep them from being swapped.
     */
    fun getTotalCountByAttrOrBarcodeAndParent(
        attrsOrBarcode: String,
        isWithoutArtChars: Boolean,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить все товары по тексту реквизита, наименования товара или штрихкода
     * и ограниченными лимитом/оффсетом
     *
     * @param attrOrBarcode
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param rowLimit лимит для поиска
     * @param rowOffset оффсет для поиска
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return список товаров, удовлетворяющих условия
     */
    @Throws(DMException::class)
    fun getArtsByAttrOrBarcode(
        attrOrBarcode: String = "",
        rowLimit: Int = 0,
        rowOffset: Int = 0,
        isSearchByBarcode: Boolean = true,
    ): List<Art>
    /**
     * Art ids are String throughout this interface, but generateLocalArtId yields an Int, so a
     * generated id must be turned into a String before it is passed here.
     */
    fun getMeasureType(artId: String): Either<Failure, MeasureType>

    /**
     * Получить список товаров по идентификаторам, тексту реквизита или наименованию
     * товара и ограниченными лимитом/оффсетом (пэйджинг)
     *
     * @param ids идентификаторы товаров
     * @param nameOrAttr строка искомая в полях реквизита 1, реквизита 2 или наименовании
     * @param limit лимит для поиска
     * @param offset оффсет для поиска
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return список товаров, удовлетворяющих условия
     */
    fun getArtsByIdsAndNameOrAttr(
        ids: List<String>,
        nameOrAttr: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Получить количество товаров по идентификаторам, тексту реквизита или
     * наименованию
     *
     * @param nameOrAttr строка искомая в полях реквизита 1, реквизита 2 или наименовании
     * @param ids идентификаторы товаров
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или количество товаров, удовлетворяющих условиям
     * поиска
     */
    fun getCountOfArtsByIdsAndNameOrAttr(
        nameOrAttr: String,
        ids: List<String>,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить все товары по идентификаторам, тексту реквизита или наименования товара
     * и ограниченными лимитом/оффсетом (пэйджинг) для задания
     *
     * @param docIDList идентификаторы документов-заданий
     * @param nameOrAttr
     * строка искомая в полях реквизита 1, реквизита 2 или наименовании
     * @param ids идентификаторы
     * @param operationType тип операции
     * @param onlyKits признак "Только комплекты"
     * @param limit лимит для пэйджинга
     * @param offset оффсет для пэйджинга
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или список товаров, удовлетворивших условиям поиска
     */
    fun getArtsFromTaskByArtIdsAndNameOrAttr(
        docIDList: List<String>,
        nameOrAttr: String,
        ids: List<String>,
        operationType: OperationType,
        onlyKits: Boolean,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Получить все товары по тексту реквизита, наименования товара или штрихкода
     * и ограниченными лимитом/оффсетом (пэйджинг)
     *
     * @param attrsOrBarcode
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param limit лимит для пэйджинга
     * @param offset оффсет
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или список товаров, удовлетворивших условиям поиска
     */
    fun getArtsByAttrOrBarcodeEither(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Получить все комплекты по тексту реквизита, наименования или штрихкода
     * в комплекте
     *
     * @param attrsOrBarcode
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param limit лимит для пэйджинга
     * @param offset оффсет для пэйджинга
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return список комплектов, удовлетворяющих условиям поиска
     */
    fun getKitsByAttrOrBarcodeEither(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Получить количество комплектов по тексту реквизита, наименования или
     * штрихкода в комплекте
     *
     * @param attrsOrBarcode
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или количество комплектов, удовлетворяющих условиям поиска
     */
    fun getCountOfKitsByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить количество товаров по тексту реквизита, наименования или штрихкода
     *
     * @param attrsOrBarcode
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или количество товаров, удовлетворивших условиям
     * поиска
     */
    fun getCountOfArtsByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить все товары по тексту реквизита, наименования или штрихкода
     * и ограниченными лимитом/оффсетом (пэйджинг) для задания
     *
     * @param docIDList идентификаторы документов-заданий
     * @param filterValue
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param operationType тип операции
     * @param onlyKits признак "Только комплекты"
     * @param limit лимит для пэйджинга
     * @param offset оффсет для пэйджинга
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или список товаров, удовлетворивших условиям поиска
     */
    fun getArtsFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        onlyKits: Boolean,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Получить все товары Не учитывающие штрихкоды, по тексту реквизита, наименования
     *
     * @param attrsOrName
     * строка искомая в полях реквизита 1, реквизита 2 или наименовании
     * @param limit лимит для пэйджинга
     * @param offset оффсет для пэйджинга
     * @return Either ошибка или список товаров, удовлетворивших условиям поиска
     */
    fun getArtsNotConsideringBarcodes(
        attrsOrName: String,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>>

    /**
     * Возвращает список товаров для выбора из номенклатуры с учетом параметров
     * фильтрации
     *
     * @param params
     * параметры фильтрации
     * @param pageSize
     * количество записей на страницу
     * @param prefetchDistance
     * дистанция предзагрузки
     * @return Flow с постраничными данными о товарах
     */
    fun getArtsForChoosePagedList(
        params: () -> ArtsForChooseDataSourceParams,
        pageSize: Int,
        prefetchDistance: Int,
    ): Flow<PagingData<Art>>

    /**
     * Получить количество товаров
     *
     * @param docIDList идентификаторы документов-заданий
     * @param filterValue
     * строка искомая в полях реквизита 1, реквизита 2, наименовании или штрихкоде
     * @param operationType тип операции
     * @param isSearchByBarcode искать ли по штрихкоду
     * @return Either ошибка или количество товаров, удовлетворивших условиям
     * поиска
     */
    fun getCountOfArtsFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить количество товаров Не учитывающие штрихкоды, по тексту реквизита,
     * наименования
     *
     * @param attrsOrName
     * строка искомая в полях реквизита 1, реквизита 2 или наименовании
     * @return Either ошибка или количество товаров, удовлетворивших условиям поиска
     */
    fun getCountOfArtsNotConsideringBarcodes(
        attrsOrName: String,
    ): Either<Failure, Int>

    /**
     * Takes no filter string, limit or offset, so every child of parentId comes back in one list.
     * The paged getArtsByParentIdEither below puts isSearchByBarcode before limit and offset,
     * which is a different order from the other paged methods.
     */
    fun getArtsByParentId(parentId: String): Either<Failure, List<Art>>

    /**
     * Возвращает список товаров по идентификатору родителя
     * с учетом ограниченными лимитом/оффсетом (пэйджинг) и фильтрации списка
     *
     * @param attrsOrBarcode строка в которой ищется вхождения в реквизитах, наименовании товара
     * @param parentId идентификатор родителя
     * @param limit лимит для разбиения на страницы
     * @param offset оффсет для разбиения на страницы
     * @return Either ошибка или список найденных товаров
     */
    fun getArtsByParentIdEither(
        attrsOrBarcode: String,
        parentId: String,
        isSearchByBarcode: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>>

    /**
     * Возвращает список уникальных значений для указанного реквизита товара в содержимом документа
     *
     * @param docId Идентификатор документа
     * @param artAttributeType Тип реквизита товара
     * @return список уникальных значений
     */
    fun getUniqueArtAttributesInDoc(
        docId: String,
        artAttributeType: ArtAttributeType,
    ): Either<Failure, List<String>>

    /**
     * @return список измененных товаров.
     */
    @Deprecated(
        message = "Deprecated due to refactoring",
    )
    /**
     * Deprecated. It reports failure by throwing DMException, while getArtsIsManuallyChangedEither
     * below returns the same List<ArtEntity> type wrapped in Either.
     */
    @Throws(DMException::class)
    fun getArtsIsManuallyChanged(): List<ArtEntity>

    /**
     * @return 'Либо' (Error или изменненные товары)
     */
    fun getArtsIsManuallyChangedEither(): Either<Failure, List<ArtEntity>>

    /**
     * Returns nothing, so the result does not show whether any art matched artId. DMException is
     * the only declared failure path.
     */
    @Throws(DMException::class)
    fun setAsUpdated(artId: String)

    /**
     * Удаляет определенный товар
     *
     * @param artId идентификатор товара
     * @return кол-во удаленных товаров
     */
    @Deprecated(
        message = "Deprecated due to refactoring",
    )
    /**
     * Deprecated. The Int is the number of removed arts, so 0 means nothing was deleted for artId.
     * removeArtEither gives the same count inside Either.
     */
    @Throws(DMException::class)
    fun removeArt(artId: String): Int

    /**
     * Удаляет определенный товар
     *
     * @see ArtsRepositoryImpl.removeArt
     *
     * @param artId идентификатор товара
     * @return Either ошибка или кол-во удаленных товаров
     */
    fun removeArtEither(artId: String): Either<Failure, Int>
    /**
     * Declares neither Either nor DMException, so its signature says nothing about failure.
     * InsertArtEitherFunction calls insertArtEither, not this method.
     */
    fun insertArt(artEntity: ArtEntity): Long

    /**
     * Вставляет товар в бд.
     *
     * @param artEntity сущность товара.
     * @return обертка Either ошибки или идентификатора вставленного товара.
     */
    fun insertArtEither(artEntity: ArtEntity): Either<Failure, Long>

    /**
     * isNeedSaveRest means what updateOrInsertAfterScanOnServer documents: keep the rest value
     * already in the database at the moment of saving.
     */
    fun insertFromServer(
        artEntity: ArtEntity,
        isNeedSaveRest: Boolean,
    ): Long

    /** Обновляет остаток товара.  */
    fun updateRest(rest: Float, artId: String)
    /**
     * Takes the whole entity and returns a row count, while updateRest takes a bare Float and
     * artId and returns nothing.
     */
    fun updateArtRest(artEntity: ArtEntity): Int
    /**
     * Returns the count of updated rows with no Either and no declared exception. updateArtEither
     * is the wrapped form.
     */
    fun updateArt(artEntity: ArtEntity): Int

    /**
     * Обновляет товар в бд.
     *
     * @param artEntity сущность товара.
     * @return обертка Either ошибки или кол-ва обновленных товаров.
     */
    fun updateArtEither(artEntity: ArtEntity): Either<Failure, Int>

    /** Обновляет внутренний идентификатор товара.  */
    @Deprecated(
        message = "Deprecated due to refactoring",
    )
    /**
     * Deprecated. The Int is the count of updated rows, as for updateArtIdEither. Both oldId and
     * newId are Strings, so swapping them compiles without complaint.
     */
    @Throws(DMException::class)
    fun updateArtId(oldId: String, newId: String): Int

    /**
     * Обновляет внутренний идентификатор товара.
     *
     * @see ArtsRepositoryImpl.updateArtId
     *
     * @param oldId старое значение идентификатора.
     * @param newId новое значение идентификатора.
     * @return обертка Either ошибки или кол-ва обновленных товаров.
     */
    fun updateArtIdEither(oldId: String, newId: String): Either<Failure, Int>
    /**
     * Returns Unit, so a caller learns neither which branch ran nor how many rows changed.
     * BarcodeTemplatesRepository.updateOrInsert returns Either instead.
     */
    fun updateOrInsert(artEntity: ArtEntity)
    /**
     * The signature fixes no time unit for imagesLoadedAt, so write it in the unit its readers
     * expect.
     */
    fun updateImagesLoadedAt(artId: String, imagesLoadedAt: Long): Either<Failure, Int>

    /**
     * Обновляет товар после сканирования на сервере, или вставляет товар при его отсутствии
     *
     * @param artEntity сущность товара.
     * @param isNeedSaveRest признак необходимости сохранить значение остатка из БД на момент
     * сохранения
     */
    fun updateOrInsertAfterScanOnServer(artEntity: ArtEntity, isNeedSaveRest: Boolean)

    /**
     * Обновляет товар полученный с сервера
     *
     * @param artEntity сущность товара.
     * @param isNeedSaveRest признак необходимости сохранить значение остатка из БД на момент
     * сохранения
     */
    fun updateFromServer(artEntity: ArtEntity, isNeedSaveRest: Boolean): Int

    /**
     * Удаляет все товары для шаблона номенклатуры
     *
     * @param templateId идентификатор шаблона номенклатуры.
     * @return кол-во удаленных товаров.
     */
    @Deprecated(
        message = "Deprecated due to refactoring",
    )
    @Throws(DMException::class)
    fun removeArtsByTemplateId(templateId: String): Int

    /**
     * Удаляет все товары для шаблона номенклатуры
     *
     * @see ArtsRepositoryImpl.removeArtsByTemplateId
     *
     * @param templateId идентификатор шаблона номенклатуры.
     * @return обертка Either ошибки или кол-ва удаленных товаров.
     */
    fun removeArtsByTemplateIdEither(templateId: String): Either<Failure, Int>

    /** Удаляет все записи из таблицы товаров  */
    @Throws(DMException::class)
    fun removeAll(): Int

    /**
     * Удаляет все записи из таблицы товаров
     *
     * @see ArtsRepositoryImpl.removeAll
     *
     * @return обертка Either ошибки или кол-ва удаленных товаров.
     */
    fun removeAllEither(): Either<Failure, Int>

    /**
     * Проставляет признак нового и несинхронизированного всем товарам в локальной БД
     *
     * @return Кол-во проставленных записей
     */
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun setAllAsNew(): Int

    /**
     * Проставляет признак нового и несинхронизированного всем товарам в локальной БД
     *
     * @see ArtsRepositoryImpl.setAllAsNew
     *
     * @return Either ошибка или кол-во проставленных записей
     */
    fun setAllAsNewEither(): Either<Failure, Int>

    /**
     * Insert a list of [ArtEntity]s in the database, return a result of [Either], who will contain
     * [Failure] or [Boolean] determining whether the insert transaction was successful.
     */
    @Throws(DMException::class)
    fun insertList(list: List<ArtEntity>): Either<Failure, Boolean>

    /**
     * Get a list of arts by their ids
     * @return list of found arts
     */
    fun getArtsByIds(
        ids: List<String>,
    ): List<Art>

    /**
     * Get a list of arts by their ids
     * @return [Either] failure or list of found arts
     */
    fun getArtsByIdsEither(
        ids: List<String>,
    ): Either<Failure, List<Art>>

    /**
     * Return the list of arts in the kit by filter value, limited by limit/offset
     * @param kitId id of the kit
     */
    fun getArtsInKitFromTask(
        filterValue: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
        kitId: String,
    ): Either<Failure, List<Art>>

    /**
     * Get a list of arts from kit by art attributes or barcode
     */
    fun getArtsInKitByAttrOrBarcode(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>>

    /**
     * Get count of arts from kit by art attributes or barcode
     */
    fun getCountOfArtsInKitByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Return the count of arts in the kit by filter value
     * @param docIDList the ids of one or more documents by which to get the count
     * @param kitId id of the kit
     */
    fun getCountOfArtsInKitFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        isSearchByBarcode: Boolean,
        kitId: String,
    ): Either<Failure, Int>

    /**
     * Get the serial number type ids of the art
     * @param artId id of the art
     */
    fun getArtSnTypeIds(
        artId: String,
    ): Either<Failure, List<String>>

    /**
     * Получить товары по наименованию
     */
    fun getArtsByName(name: String): Either<Failure, List<Art>>

    /**
     * Получить товары верхнего уровня (без родителя) по тексту реквизита или штрихкоду
     */
    fun getArtsByAttrOrBarcodeAndParent(
        attrsOrBarcode: String?,
        isWithoutArtChars: Boolean,
        isSearchByBarcode: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>>

    /**
     * Получить количество товаров по штрихкоду и наименованию или реквизиту
     */
    fun getCountOfArtsByBarcodeAndNameOrAttr(
        nameOrAttr: String?,
        barcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>

    /**
     * Получить количество товаров родителя по тексту реквизита или штрихкоду
     */
    fun getTotalCountByParentIdAndAttrOrBarcode(
        parentId: String,
        attrsOrBarcode: String?,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int>
}
