/*
 * Application exception whose message is a non-null String, overriding Throwable's nullable
 * message.
 */
package com.galnodex.datamobilex.common.obj

class DMException(override var message: String) : Exception(message)
