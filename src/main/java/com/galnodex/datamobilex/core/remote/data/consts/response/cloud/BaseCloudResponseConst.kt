/*
 * Names the HTTP success status for cloud responses.
 */
package com.galnodex.datamobilex.core.remote.data.consts.response.cloud

object BaseCloudResponseConst {
    const val STATUS_OK = 200
}
