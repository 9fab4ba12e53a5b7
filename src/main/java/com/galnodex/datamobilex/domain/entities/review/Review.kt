/*
 * Holds a survey task received from the cloud, with its blocks and comment, and turns it into the
 * request entity that syncs results back. The conversion walks every block and sends only the IDs
 * of answers marked as selected.
 */
package com.galnodex.datamobilex.domain.entities.review

import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewEmbeddedRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewRequestEntity
import com.galnodex.datamobilex.core.remote.data.request.cloud.ReviewResultRequestEntity

/**
 * Доменная модель данных таска об анкетировании полученного из облака.
 */
data class Review(
    val id: Int,
    val name: String?,
    val blocks: List<ReviewBlock> = emptyList(),
    var comment: String?,
    val completeType: ReviewCompleteType? = null
) {

    /**
     * Метод преобразования [Review] в [ReviewRequestEntity]
     * для синхронизации с облаком.
     */
    fun toRequestEntity(): ReviewRequestEntity {
        // A missing completeType is sent as REFUSED and a missing block rate as 0; a block whose
        // answers 5 and 7 have only 7 selected yields answer IDs [7].
        return ReviewRequestEntity(
            id,
            (completeType ?: ReviewCompleteType.REFUSED).id,
            comment,
            ReviewEmbeddedRequestEntity(
                blocks.map { block ->
                    ReviewResultRequestEntity(
                        id,
                        block.id,
                        block.answers
                            .filter { it.isSelected }
                            .map { answer ->
                                answer.id
                            },
                        block.rate ?: 0,
                        block.comment
                    )
                }
            )
        )
    }
}
