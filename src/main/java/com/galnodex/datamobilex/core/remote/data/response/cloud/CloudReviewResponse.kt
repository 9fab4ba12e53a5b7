/*
 * Gson maps a cloud review reply onto this subclass of BaseCloudResponseEntity, and
 * can_skip_review arrives as a Boolean.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class CloudReviewResponse(
    @SerializedName("review_id")            val reviewId: Int?,
    @SerializedName("can_skip_review")      val can_skip_review: Boolean?,
) : BaseCloudResponseEntity()
