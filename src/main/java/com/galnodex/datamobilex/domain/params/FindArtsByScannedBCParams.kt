package com.galnodex.datamobilex.domain.params

import com.galnodex.datamobilex.common.obj.BarcodeArgs

/**
 * @param barcodeArgs - обработанный баркод
 * @param barcodeTemplate - шаблон по которому был определен баркод
 */
class FindArtsByScannedBCParams(
    val barcodeArgs: BarcodeArgs,
    val barcodeTemplate: String
)
