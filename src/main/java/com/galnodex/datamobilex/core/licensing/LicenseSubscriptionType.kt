/*
 * Lists how an online license subscription renews, with lookup by numeric id.
 */
package com.galnodex.datamobilex.core.licensing

/**
 * Тип продления подписки онлайн лицензии
 */
enum class LicenseSubscriptionType(val id: Int) {
    Cloud(1),
    Lifetime(2);

    companion object {
        /**
         * Unknown ids such as 0 or 3 return null.
         */
        fun getById(id: Int): LicenseSubscriptionType? {
            return LicenseSubscriptionType.entries.find { it.id == id }
        }
    }
}
