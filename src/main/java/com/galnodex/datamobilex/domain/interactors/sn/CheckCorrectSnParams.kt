package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * ### Параметры для проверки ШК
 */
data class CheckCorrectSnParams(
    val fullSn: String,
    val taskSnList: List<DMSn>,
    val snStepSettings: SnStepSettings,
)
