/*
 * Creates the SignInBarcodeScanHandler from eight collaborators in the Koin scope: barcode
 * templates, three appliers for exchange, NTLM and offline settings taken from a barcode, a
 * database table cleaner, remote exchange, settings and the license provider. Building it
 * therefore requires every one of those types to be resolvable from the scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ExchangeSettingsFromBarcodeApplier
import com.galnodex.datamobilex.domain.interactors.sharedSettings.NtlmSettingsFromBarcodeApplier
import com.galnodex.datamobilex.domain.interactors.sharedSettings.OfflineSettingsFromBarcodeApplier
import com.galnodex.datamobilex.domain.interactors.signIn.SignInBarcodeScanHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания [SignInBarcodeScanHandler] */
object SignInBarcodeScanHandlerFactory : (Scope, ParametersHolder) -> SignInBarcodeScanHandler {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SignInBarcodeScanHandler {
        // Named arguments are evaluated top to bottom, so the appliers and the cleaner are
        // resolved before remote exchange, settings and license, and every call produces a new
        // handler.
        return SignInBarcodeScanHandler(
            barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>(),
            exchangeSettingsFromBarcodeApplier = scope.get<ExchangeSettingsFromBarcodeApplier>(),
            ntlmSettingsFromBarcodeApplier = scope.get<NtlmSettingsFromBarcodeApplier>(),
            offlineSettingsFromBarcodeApplier = scope.get<OfflineSettingsFromBarcodeApplier>(),
            clearDbTablesUseCase = scope.get<ClearDbTablesUseCase>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            licenseProvider = scope.get<LicenseProvider>()
        )
    }
}
