/*
 * Keys of a login reply; IS_SUCCESS shares its text with RestPrimitiveResponseConst.IS_SUCCESS.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestLoginResponseConst {
    const val IS_SUCCESS = "is_success"
    const val DEVICE_NAME = "device_name"
    const val ACCOUNTING_SYSTEM = "accounting_system"
}
