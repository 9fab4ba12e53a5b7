package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.domain.entities.BaseEntity

/**
 * Модель настройки этикетки
 */
data class PrintLabelSettingsEntity(
    var isShowArtName: Boolean = true,
    var isShowBarcode: Boolean = true,
    var isShowUnit: Boolean = true,
    var isShowLimit: Boolean = true,
    var isShowPrice: Boolean = true,
    var isShowPriceDiscount: Boolean = false,
    var isShowAttribute1: Boolean = true,
    var isShowAttribute2: Boolean = true,
    var isShowAttribute3: Boolean = false,
    var isShowAttribute4: Boolean = false,
    var isShowAttribute5: Boolean = false,
    var isShowAttribute6: Boolean = false,
    var isShowAttribute7: Boolean = false,
    var isShowAttribute8: Boolean = false,
    var isShowAttribute9: Boolean = false,
    var isShowAttribute10: Boolean = false,
    var isShowArtAdditionalPrice1: Boolean = false,
    var isShowArtAdditionalPrice2: Boolean = false,
    var isShowArtAdditionalPrice3: Boolean = false
) : BaseEntity()
