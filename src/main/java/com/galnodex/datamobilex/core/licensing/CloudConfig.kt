package com.galnodex.datamobilex.core.licensing

/**
 * Both fields stay mutable; by default there is no review id and skipping is not allowed.
 */
data class CloudConfig(

    /**
     * Идентификатор отзыва.
     */
    var reviewId: Int? = null,

    /**
     * Можно пропускать отзыв
     */
    var canSkipReview: Boolean = false
)
