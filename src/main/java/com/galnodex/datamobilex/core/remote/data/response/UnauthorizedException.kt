package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

/**
 * Исключение отсутствия аутентификации
 */
class UnauthorizedException(
    function: ExchangeFunction,
    override var message: String? = null
): RemoteException(function, message, 401, null) {
}
