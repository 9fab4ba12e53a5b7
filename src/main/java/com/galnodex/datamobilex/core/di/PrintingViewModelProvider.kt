/*
 * Creates a PrintingViewModel for Koin from fifteen dependencies in the scope. They cover
 * Bluetooth devices, art lookup, preview images and barcodes, print price checks, templates and
 * label printing, settings, licensing, user rights and operation statistics. Each dependency is
 * first fetched into a typed local and then handed to PrintingViewModelImpl, whose argument order
 * differs from the fetch order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.BluetoothDeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.interactors.CheckPrintPriceUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByIdUseCase
import com.galnodex.datamobilex.domain.interactors.FindArtsByScannedBCUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrintTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.PrintLabelsUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintSettingsItemsRepository
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrintingViewModelProvider : Function2<Scope, ParametersHolder, PrintingViewModel> {
    /**
     * The explicit type on each local decides which binding Koin looks up. Arguments are passed by
     * variable, so rearranging the fetch lines changes only the lookup order, not which object
     * reaches which constructor slot.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): PrintingViewModel {
        // Dependencies are resolved in this order before being passed in constructor order
        val bluetoothDeviceProvider: BluetoothDeviceProvider = scope.get()
        // If any binding is missing, Koin throws during these lookups, before
        // PrintingViewModelImpl is constructed, so no partly built view model results.
        val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase = scope.get()
        val findArtsByIdUseCase: FindArtsByIdUseCase = scope.get()
        val findArtsByScannedBCUseCase: FindArtsByScannedBCUseCase = scope.get()
        val settingsManager: SettingsManager = scope.get()
        val barcodeTemplatesManager: BarcodeTemplatesManager = scope.get()
        val printSettingsItemsRepository: PrintSettingsItemsRepository = scope.get()
        val getArtBarcodesUseCase: GetArtBarcodesUseCase = scope.get()
        val licenseProvider: LicenseProvider = scope.get()
        val checkPrintPriceUseCase: CheckPrintPriceUseCase = scope.get()
        val getPrintTemplatesUseCase: GetPrintTemplatesUseCase = scope.get()
        val printLabelsUseCase: PrintLabelsUseCase = scope.get()
        val userRightsProvider: UserRightsProvider = scope.get()
        val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase = scope.get()
        val operationStatisticsManager: OperationStatisticsManager = scope.get()
        // The argument order must follow the PrintingViewModelImpl signature: device provider,
        // preview images, the two art finders, price check, label printing, barcodes, print
        // templates, settings, template manager, settings items repository, license, rights,
        // printer templates, statistics. Swapping two arguments of different types fails to
        // compile.
        return PrintingViewModelImpl(
            bluetoothDeviceProvider,
            getArtPreviewImagesUseCase,
            findArtsByIdUseCase,
            findArtsByScannedBCUseCase,
            checkPrintPriceUseCase,
            printLabelsUseCase,
            getArtBarcodesUseCase,
            getPrintTemplatesUseCase,
            settingsManager,
            barcodeTemplatesManager,
            printSettingsItemsRepository,
            licenseProvider,
            userRightsProvider,
            getPrinterTemplatesUseCase,
            operationStatisticsManager
        )
    }
}
