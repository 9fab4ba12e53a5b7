/*
 * Builds one value object holding what a remote exchange service needs by merging barcode-template
 * and general options from a SettingsManager with the connection, credential, certificate and
 * timeout fields of an ExchangeOnlineSettings. The companion factory reads the two manager
 * sections and copies each field across, and every field is a read-only val fixed at build time.
 */
package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings

/**
 * Fields are renamed from their sources: for example, webTimeoutSec holds writeTimeoutInSeconds,
 * while webReadTimeoutSec holds readTimeoutInSeconds. webCertPass and domain are the only nullable
 * fields.
 */
data class RemoteServiceSettings(
    val isUnloadFullBarcode: Boolean,
    val isUseSecondarySn: Boolean,
    val isUseExchangeEmulation: Boolean,
    val isWriteNetworkLog: Boolean,
    val endpoint: String,
    val webCertUse: Boolean,
    val webCertPass: String?,
    val webCertProtocol: WebProtocol,
    val username: String,
    val password: String,
    val domain: String?,
    val authenticationType: AuthenticationType,
    val ignoreRemoteSSLCertificates: Boolean,
    val webTimeoutSec: Int,
    val webReadTimeoutSec: Int,
    val webProtocolScheme: WebProtocolScheme,
) {
    companion object {
        /**
         * Создает настройки из SettingsManager и настроек онлайн-обмена
         */
        fun buildWith(settingsManager: SettingsManager, settings: ExchangeOnlineSettings): RemoteServiceSettings {
            // barcodeTemplates supplies only isUnloadFullBarcode, from unloadFullBC. general
            // supplies the useSecondarySN, exchange-emulation and network-log flags.
            val barcodeTemplates: BarcodeTemplateSettingsEntity = settingsManager.barcodeTemplates()
            val general: GeneralSettingsEntity = settingsManager.general()
            // The remaining twelve of the sixteen fields come straight from settings. Named
            // arguments keep this mapping correct regardless of constructor parameter order.
            return RemoteServiceSettings(
                isUnloadFullBarcode = barcodeTemplates.unloadFullBC,
                isUseSecondarySn = general.useSecondarySN,
                isUseExchangeEmulation = general.isUseExchangeEmulation,
                isWriteNetworkLog = general.isWriteNetworkLog,
                endpoint = settings.endpoint,
                webCertUse = settings.isUseCertificates,
                webCertPass = settings.certificatePassword,
                webCertProtocol = settings.certificateProtocol,
                username = settings.username,
                password = settings.password,
                domain = settings.domain,
                authenticationType = settings.authenticationType,
                ignoreRemoteSSLCertificates = settings.isIgnoreRemoteSSLCertificates,
                webTimeoutSec = settings.writeTimeoutInSeconds,
                webReadTimeoutSec = settings.readTimeoutInSeconds,
                webProtocolScheme = settings.webProtocolScheme
            )
        }
    }
}
