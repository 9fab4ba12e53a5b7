package com.galnodex.datamobilex.core.remote.data.consts.cloud.response

/**
 * Общие названия результатов ответов от Cloud API которые мы используем
 */
object BaseCloudResponseConst {

    /**
     * Equals 200 only; an equality check against it does not match other 2xx codes such as 201.
     */
    const val STATUS_OK = 200
}
