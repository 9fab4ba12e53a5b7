package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

// An empty (null) input leaves the current port unchanged
fun FtpPortSetter(inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings): (Int?) -> Unit =
    { value: Int? -> value?.let { inputDataFtp.port.value = it } }
