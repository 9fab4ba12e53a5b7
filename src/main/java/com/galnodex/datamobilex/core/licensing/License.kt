/*
 * Holds one license's type, enabled modules, flags and three optional expiry timestamps, with
 * variant and source as the only mutable properties. The expiry-state methods compute a state on
 * every call from the stored timestamps through each state type's getByTimestamp. The lifetime and
 * offline-cloud predicates combine source, variant, subscriptionType and isOffline, and all return
 * false when type is NONE. Companion factories fix the type for each tier and otherwise pass their
 * arguments through; getNone and getFullNFR also fix the module list and flags.
 */
package com.galnodex.datamobilex.core.licensing

/**
 * variant and source are var, and as data class properties they take part in equals, hashCode and
 * copy, so reassigning them changes how this license compares to others.
 */
data class License(
    var variant: LicenseVariant,
    var source: LicenseSource,
    val type: LicenseType,
    val modules: List<LicenseModules>,
    val isNFR: Boolean,
    val isDuplicate: Boolean,
    val isOffline: Boolean,
    val subscriptionType: LicenseSubscriptionType?,
    val offlineExpiredAt: Long?,
    val licenseExpiredAt: Long?,
    val supportExpiredAt: Long?,
    val offlineModeType: LicenseOfflineModeType?,
) {

    /**
     * Состояние срока действия оффлайн режима
     */
    fun offlineExpireState(): OfflineExpireState {
        // The nullable timestamp is passed as is; how null maps to a state is decided by
        // OfflineExpireState.getByTimestamp.
        return OfflineExpireState.getByTimestamp(offlineExpiredAt)
    }

    /**
     * Состояние срока действия лицензии
     */
    fun licenseExpireState(): LicenseExpireState {
        // Same pattern as offlineExpireState, using licenseExpiredAt.
        return LicenseExpireState.getByTimestamp(licenseExpiredAt)
    }

    /**
     * Состояние срока окончания поддержки
     */
    fun supportExpireState(): SupportExpireState {
        // Unlike the other two expiry states, this passes a fixed Long as a second argument
        // alongside supportExpiredAt; its effect is decided inside
        // SupportExpireState.getByTimestamp.
        return SupportExpireState.getByTimestamp(supportExpiredAt, 1728481599939L)
    }

    /**
     * Оффлайн облачная лицензия из файла, не являющаяся Lifetime
     */
    fun isOfflineCloud(): Boolean {
        // All four must hold: File source, Cloud variant, subscriptionType not Lifetime, and
        // isOffline. A null subscriptionType counts as not Lifetime, so File plus Cloud plus null
        // plus isOffline true gives true.
        return if (isNotNonLicense()) (source == LicenseSource.File && variant == LicenseVariant.Cloud && subscriptionType != LicenseSubscriptionType.Lifetime && isOffline)
        else false
    }

    /**
     * Лицензия вечная облачная
     */
    fun isLifetimeCloud(): Boolean {
        // A null subscriptionType gives false here, so a File Cloud license without a subscription
        // type is never lifetime cloud.
        return if (isNotNonLicense()) source == LicenseSource.File && variant == LicenseVariant.Cloud && subscriptionType == LicenseSubscriptionType.Lifetime
        else false
    }

    /**
     * Лицензия вечная с файла
     */
    fun isLifetimeFile(): Boolean {
        // Only source and variant are checked; subscriptionType and isOffline are ignored.
        return if (isNotNonLicense()) source == LicenseSource.File && variant == LicenseVariant.LifetimeFile
        else false
    }

    /**
     * Лицензия вечная
     */
    fun isAnyLifetime(): Boolean {
        // Both callees already return false for type NONE, so a NONE license is never lifetime.
        return isLifetimeCloud() || isLifetimeFile()
    }

    /**
     * Не нулевая лицензия
     */
    private fun isNotNonLicense(): Boolean {
        // Shared guard for the three predicates above; every license from getNone has type NONE,
        // so they all return false for it.
        return type != LicenseType.NONE
    }

    companion object {
        /**
         * Empty module list from LicenseModules.nothing(), every flag false and every nullable
         * field null. variant and source still come from the caller, so a "none" license records
         * its origin.
         */
        fun getNone(variant: LicenseVariant, source: LicenseSource) = License(
            variant = variant,
            source = source,
            type = LicenseType.NONE,
            modules = LicenseModules.nothing(),
            isNFR = false,
            isDuplicate = false,
            isOffline = false,
            subscriptionType = null,
            offlineExpiredAt = null,
            licenseExpiredAt = null,
            supportExpiredAt = null,
            offlineModeType = null,
        )

        /**
         * Here subscriptionType comes before isOffline, while the other tier factories take
         * isOffline first, so named arguments keep the two from being swapped.
         */
        fun getStandart(
            variant: LicenseVariant,
            source: LicenseSource,
            modules: List<LicenseModules>,
            isNFR: Boolean,
            isDuplicate: Boolean,
            offlineExpiredAt: Long?,
            licenseExpiredAt: Long?,
            supportExpiredAt: Long?,
            subscriptionType: LicenseSubscriptionType?,
            isOffline: Boolean,
            offlineModeType: LicenseOfflineModeType?,
        ) = License(
            variant = variant,
            source = source,
            type = LicenseType.STANDART,
            modules = modules,
            isNFR = isNFR,
            isDuplicate = isDuplicate,
            isOffline = isOffline,
            subscriptionType = subscriptionType,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            offlineModeType = offlineModeType,
        )

        fun getStandartPro(
            variant: LicenseVariant,
            source: LicenseSource,
            modules: List<LicenseModules>,
            isNFR: Boolean,
            isDuplicate: Boolean,
            offlineExpiredAt: Long?,
            licenseExpiredAt: Long?,
            supportExpiredAt: Long?,
            isOffline: Boolean,
            subscriptionType: LicenseSubscriptionType?,
            offlineModeType: LicenseOfflineModeType?,
        ) = License(
            variant = variant,
            source = source,
            type = LicenseType.STANDART_PRO,
            modules = modules,
            isNFR = isNFR,
            isDuplicate = isDuplicate,
            isOffline = isOffline,
            subscriptionType = subscriptionType,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            offlineModeType = offlineModeType,
        )

        fun getOnlineLite(
            variant: LicenseVariant,
            source: LicenseSource,
            modules: List<LicenseModules>,
            isNFR: Boolean,
            isDuplicate: Boolean,
            offlineExpiredAt: Long?,
            licenseExpiredAt: Long?,
            supportExpiredAt: Long?,
            isOffline: Boolean,
            subscriptionType: LicenseSubscriptionType?,
            offlineModeType: LicenseOfflineModeType?,
        ) = License(
            variant = variant,
            source = source,
            type = LicenseType.ONLINE_LITE,
            modules = modules,
            isNFR = isNFR,
            isDuplicate = isDuplicate,
            isOffline = isOffline,
            subscriptionType = subscriptionType,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            offlineModeType = offlineModeType,
        )

        /**
         * Unlike getStandart, getStandartPro and getOnlineLite, the three timestamps default to
         * null here and may be omitted.
         */
        fun getOnline(
            variant: LicenseVariant,
            source: LicenseSource,
            modules: List<LicenseModules>,
            isNFR: Boolean,
            isDuplicate: Boolean,
            offlineExpiredAt: Long? = null,
            licenseExpiredAt: Long? = null,
            supportExpiredAt: Long? = null,
            isOffline: Boolean,
            subscriptionType: LicenseSubscriptionType?,
            offlineModeType: LicenseOfflineModeType?,
        ) = License(
            variant = variant,
            source = source,
            type = LicenseType.ONLINE,
            modules = modules,
            isNFR = isNFR,
            isDuplicate = isDuplicate,
            isOffline = isOffline,
            subscriptionType = subscriptionType,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            offlineModeType = offlineModeType,
        )

        /**
         * Uses type ONLINE rather than a separate type, and forces every module from
         * LicenseModules.all(), isNFR true and isDuplicate false; callers supply only origin,
         * expiry and offline settings.
         */
        fun getFullNFR(
            variant: LicenseVariant,
            source: LicenseSource,
            offlineExpiredAt: Long? = null,
            licenseExpiredAt: Long? = null,
            supportExpiredAt: Long? = null,
            isOffline: Boolean,
            subscriptionType: LicenseSubscriptionType?,
            offlineModeType: LicenseOfflineModeType?,
        ) = License(
            variant = variant,
            source = source,
            type = LicenseType.ONLINE,
            modules = LicenseModules.all(),
            isNFR = true,
            isDuplicate = false,
            isOffline = isOffline,
            subscriptionType = subscriptionType,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            offlineModeType = offlineModeType,
        )
    }
}
