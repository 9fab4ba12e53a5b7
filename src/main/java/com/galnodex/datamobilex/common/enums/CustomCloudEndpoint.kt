/*
 * Lists selectable cloud API servers, each with an integer id, a base URL and a localized name,
 * and looks one up by id.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Перечисление для кастомных серверов облака
 */
enum class CustomCloudEndpoint(val id: Int, val url: String) {
    DEFAULT(0, "https://cloud.vendor.example/api/"),
    MASTER(1, "https://master.vendor-dev.example/api/"),
    DEVELOP(2, "https://develop.vendor-dev.example/api/"),
    RELEASE(3, "https://release.vendor-dev.example/api/");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val id = when (this) {
            DEFAULT -> R.string.enum_cloud_server_default
            MASTER -> R.string.enum_cloud_server_master
            DEVELOP -> R.string.enum_cloud_server_develop
            RELEASE -> R.string.enum_cloud_server_release
        }

        return resourcesProvider.getString(id)
    }

    companion object {
        /**
         * Returns null for an unknown id instead of falling back to DEFAULT, so each caller
         * chooses its own fallback.
         */
        fun getById(id: Int): CustomCloudEndpoint? {
            return values().find { it.id == id }
        }
    }
}
