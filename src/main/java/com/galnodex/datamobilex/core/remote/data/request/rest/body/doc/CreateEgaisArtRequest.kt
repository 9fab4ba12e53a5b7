/*
 * Pairs an Art with its EgaisArt for a create request; toJson builds the JSONObject by handing
 * this pair to a new CreateEgaisArtRequestToJsonMapper on each call.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.CreateEgaisArtRequestToJsonMapper

import org.json.JSONObject

data class CreateEgaisArtRequest(
    val art: Art,
    val egaisArt: EgaisArt
) : RestObjectBody() {

    override fun toJson(): JSONObject = CreateEgaisArtRequestToJsonMapper().map(this)
}
