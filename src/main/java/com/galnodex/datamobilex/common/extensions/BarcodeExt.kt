package com.galnodex.datamobilex.common.extensions

import com.galnodex.datamobilex.common.obj.BarcodeArgs

fun BarcodeArgs.isAdditionalFormBarcode(): Boolean {
    // Falls back to fullBarcode when barcode is empty; throws if that fallback is null.
    val mainBarcode = barcode.ifEmpty { fullBarcode }!!
    val formBarcodes by lazy { mainBarcode.split("_") }
    // Needs the "form" prefix and at least two underscores, e.g. "form_a_b".
    return mainBarcode.startsWith("form") && formBarcodes.size >= 3
}

/**
 * Штрихкод формы: префикс "form", id формы и id значения формы, разделенные "_".
 */
val BarcodeArgs.isFormBarcode: Boolean
    get() = isAdditionalFormBarcode()
