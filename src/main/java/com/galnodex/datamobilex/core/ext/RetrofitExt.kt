package com.galnodex.datamobilex.core.ext

import okhttp3.Request

fun Request.getFunction(): String {
    val currentPath = url.scheme + "://" + url.host + url.encodedPath
    val apiPrefix = "/api"
    return currentPath.substring(
        currentPath.indexOf(apiPrefix),
        currentPath.length
    )
}
