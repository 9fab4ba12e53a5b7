package com.galnodex.datamobilex.domain.params

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt

/**
 * One page of articles to choose from: limit is the page size, offset the rows skipped. The last
 * three fields have no defaults, so every caller must set them.
 */
data class GetArtsForChoiceParams(
    val filterData: String, // Строка фильтрации
    val docIDList: List<String>, // Документ задания
    val typeSelectArt: TypeSelectArt, // Тип выбора
    val getFromTask: Boolean, // Получать данные из задания (true), или из таблицы ТПРезерв(false)
    val operationType: OperationType, // Тип операции
    val needMarkFiltering: Boolean, // Состояние чекбокса
    val limit: Int, // Требуемое кол-во записей
    val offset: Int, // Смещение пагинации
    val barcode: String? = null,  // Барко по которому ищем товар
    val artsIds: List<String>? = null, // Список ID товаров которые необходимо получить по задаче
    val isOnlyKits: Boolean,
    val isSearchArtByBarcode: Boolean,
    val kitId: String?
)
