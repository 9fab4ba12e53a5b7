package com.galnodex.datamobilex.core.remote.data.response.data.rest

/**
 * Error body of the REST server (codes 900 and 901), filled by JsonToErrorEntityMapper:
 * title, description and is_need_play_sound.
 */
class RestErrorResponse(
    var message: String? = null,
    var description: String? = null,
    var isNeedPlaySound: Boolean = false
)
