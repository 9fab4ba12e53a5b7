package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Класс для продолжения обработки отсканированного штрих-кода.
 *
 * @property viewModel [DocFilterViewModelImpl] для работы с данными документа.
 * @property barcodeArgs Аргументы штрих-кода.
 * @property scanInfo Информация о сканировании.
 * @property isFromCameraScanner Флаг, указывающий, был ли штрих-код отсканирован с использованием камеры.
 */
class ContinueScannedBarcodeAction(
    private val viewModel: DocFilterViewModelImpl,
    private val barcodeArgs: BarcodeArgs,
    private val scanInfo: ScanInfo,
    private val isFromCameraScanner: Boolean
) : () -> Unit {
    /**
     * Продолжает обработку отсканированного штрих-кода.
     */
    override fun invoke() {
        // Продолжает обработку отсканированного штрих-кода в ViewModel.
        viewModel.continueScannedBarcode(
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo,
            isFromCameraScanner = isFromCameraScanner
        )
    }
}
