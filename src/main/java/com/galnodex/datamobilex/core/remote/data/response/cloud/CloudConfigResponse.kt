/*
 * Gson model of the cloud service's config reply, which also reads status and message from the
 * same JSON object through BaseCloudResponseEntity.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Each own field is nullable, so a key missing from the reply arrives as null.
 */
data class CloudConfigResponse(
        @SerializedName("need_load_settings") val needLoadSettings: Boolean?,
        @SerializedName("is_app_root_denied") val isAppRootDenied: Boolean?,
        @SerializedName("need_auth")val needAuth: Boolean?,
        @SerializedName("required_review_id")val requiredReviewId: Int?,
        @SerializedName("can_skip_review")val canSkipReview: Boolean?,
        @SerializedName("is_allow_collect_statistics")val isAllowCollectStatistics: Boolean?
) : BaseCloudResponseEntity()
