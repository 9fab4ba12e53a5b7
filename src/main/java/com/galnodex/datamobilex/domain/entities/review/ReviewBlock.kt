package com.galnodex.datamobilex.domain.entities.review

/**
 * Доменная модель данных блока анкеты об анкетировании полученного из облака.
 * @param id: Уникальный идентификатор блока анкетированной.
 * @param reviewId: Идентификатор анкетированной, к которой относится блок.
 * @param title: Заголовок блока анкетированной.
 * @param isMultiselect: Признак multiselect, означающий что можно выбрать несколько элементов из блока.
 * @param rate: Оценка блока анкетированной.
 * @param answers: Список элементов блока анкетированной.
 * @param comment: Комментарий к блоку анкетированной.
 */
data class ReviewBlock(
    val id: Int,
    val reviewId: Int,
    val title: String,
    val isMultiselect: Boolean = false,
    var rate: Int? = null,
    val answers: List<ReviewAnswer> = mutableListOf(),
    var comment: String? = null
) {

    /**
     * Признак того, что был выбран хотя бы один элемент блока анкетированной
     * c учетом оценки блока.
     */
    fun hasSelectedAnswerForRate(): Boolean = getAnswersForReviewRate().any { it.isSelected }

    /**
     * Список элементов блока анкетированной c учетом оценки блока.
     * @return List of [ReviewAnswer]
     */
    fun getAnswersForReviewRate(): List<ReviewAnswer> {
        // A block with no rate offers no answers, so hasSelectedAnswerForRate is then false.
        val rate = this.rate ?: return emptyList()
        // An answer is kept when its rate list holds the block rate. For example, with rate 4, an
        // answer with [4, 5] stays and one with [1, 2] is dropped.
        return answers.filter { it.rate.contains(rate) }
    }
}
