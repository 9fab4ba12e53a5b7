/*
 * Mixes body keys with HTTP header names and content-type strings; the header names keep their
 * standard capitalization, as in Content-Type and Content-Length.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestFastAccessConst {
    const val CONTENT = "content"
    const val TEXT_URL = "text/url"
    const val TEXT_HTML = "text/html"
    const val APPLICATION_JSON = "application/json"
    const val VALUE = "value"
    const val TITLE = "title"
    const val CONTENT_TYPE = "Content-Type"
    const val CONTENT_LENGTH = "Content-Length"
    const val INDEX = "index"
}
