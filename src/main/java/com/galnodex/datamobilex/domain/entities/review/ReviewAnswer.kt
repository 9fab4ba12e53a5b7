package com.galnodex.datamobilex.domain.entities.review

/**
 * Доменная модель данных ответа анкеты об анкетировании полученного из облака.
 * @param id: Уникальный идентификатор ответа.
 * @param questionId: Идентификатор вопроса анкеты, к которому относится ответ.
 * @param text: Текст ответа.
 * @param rate: Список оценок, для которых доступен ответ.
 * @param isSelected: Признак того, что ответ был выбран.
 */
data class ReviewAnswer(
    val id: Int,
    val questionId: Int,
    val text: String,
    val rate: List<Int>,
    var isSelected: Boolean = false
)
