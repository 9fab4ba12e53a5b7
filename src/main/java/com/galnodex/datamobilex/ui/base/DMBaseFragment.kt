package com.galnodex.datamobilex.ui.base

import androidx.fragment.app.Fragment
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs

/**
 * Base for screens that take back presses, barcode scans and RFID data. Every hook does nothing or
 * returns false unless a subclass overrides it.
 */
abstract class DMBaseFragment : Fragment() {
     private var isUseCompose: Boolean = false

    open fun isUseCompose(): Boolean = isUseCompose

    /**
     * Событие возврата на предыдущий экран
     * @return - true, если событие обработано, false - в противном случае
     */
    open fun onBackPressed(): Boolean = false

    /**
     * Обработка отсканированного штрих-кода
     */
    open fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}

    /**
     * Обработка полученных данных от RFID-сканера
     */
    open fun onRFIDScanned(mRFIDArgs: RFIDArgs?) {}
}
