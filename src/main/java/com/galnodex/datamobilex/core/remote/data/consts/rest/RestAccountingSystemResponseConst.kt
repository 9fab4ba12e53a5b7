package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestAccountingSystemResponseConst {

    /**
     * Key strings for accounting system info returned by the REST API.
     */
    const val ARM_VERSION = "arm_version"
    const val MODULE_NUMBER = "module_number"
}
