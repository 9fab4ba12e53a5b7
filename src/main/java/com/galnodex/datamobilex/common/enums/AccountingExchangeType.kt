/*
 * Enumerates the ways of exchanging data with the accounting system. Each entry has a numeric id,
 * used to look it up, and a localized title read through the resources provider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

/**
 * Тип обмена данными с учётной системой.
 */
enum class AccountingExchangeType(val id: Int) : Serializable {
    /**
     * fromId returns the first entry with a matching id, so the ids must stay unique for lookups
     * to be unambiguous.
     */
    LOCAL(0),
    FTP(1),
    ONLINE(2),
    YA_DISK(3),
    BPO(4);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                ONLINE -> R.string.title_settings_accounting_exchange_type_online
                FTP -> R.string.title_settings_accounting_exchange_type_ftp
                LOCAL -> R.string.title_settings_accounting_exchange_type_local
                BPO -> R.string.title_settings_accounting_exchange_type_bpo
                YA_DISK -> R.string.title_settings_accounting_exchange_type_ya_disk
            }
        )
    }

    companion object {
        /**
         * Returns null for an unknown id, which leaves the fallback choice to the caller.
         */
        fun fromId(id: Int): AccountingExchangeType? = values().firstOrNull { it.id == id }
    }
}
