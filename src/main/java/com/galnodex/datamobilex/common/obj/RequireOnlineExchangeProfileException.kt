/*
 * Exception whose message is a mutable override passed to Exception's constructor.
 */
package com.galnodex.datamobilex.common.obj

class RequireOnlineExchangeProfileException(override var message: String? = null) :
    Exception(message)
