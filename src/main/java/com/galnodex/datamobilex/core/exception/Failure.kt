package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.enums.ExchangeFunction

/**
 * True for a remote failure from a listed exchange function, and for every Retry failure. A remote
 * failure whose function is null never triggers.
 */
fun Failure.isOfflineModeTrigger(): Boolean {
    return (
        this is Failure.MainFailure.RemoteFailure &&
            function?.isOfflineModeTrigger() == true
    ) ||
        this is Failure.FeatureFailure.Retry
}

/**
 * Builds a new array on each call and checks it with a linear scan.
 */
fun ExchangeFunction.isOfflineModeTrigger(): Boolean {
    return this in arrayOf(
        ExchangeFunction.GET_DOC_HEADS,
        ExchangeFunction.PING,
        ExchangeFunction.SERVER_INFO,
        ExchangeFunction.SERVER_VERSION,
        ExchangeFunction.ON_ART_SCAN_SELECT,
        ExchangeFunction.ON_ART_SCAN_INSERT,
        ExchangeFunction.ON_ART_MARK_SCAN_SELECT,
        ExchangeFunction.ON_ART_MARK_SCAN_INSERT,
        ExchangeFunction.ON_ART_SCAN_SELECT_MARKING,
        ExchangeFunction.ON_ART_SCAN_INSERT_MARKING,
        ExchangeFunction.ON_ART_EGAIS_SCAN,
        ExchangeFunction.CREATE_DOC,
        ExchangeFunction.WRITE_DOC,
        ExchangeFunction.UPDATE_ART,
        ExchangeFunction.UPDATE_BARCODE,
        ExchangeFunction.GET_ART_ON_BARCODE
    )
}
