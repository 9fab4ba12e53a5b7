package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

/**
 * Наследуемое исключение от Exception для вебсервисов
 */
open class RemoteException(
    val function: ExchangeFunction,
    open override var message: String? = null,
    var responseCode: Int? = null,
    var description: String? = null,
): Exception(message)
