/*
 * Builds a request body that nests two separately mapped JSON objects, one for the article and one
 * for its EGAIS article data. Each is produced by a new mapper instance on every call.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateEgaisArtRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ArtToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.EgaisArtToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

import org.json.JSONObject

class CreateEgaisArtRequestToJsonMapper : Mapper<CreateEgaisArtRequest, JSONObject> {
    override fun map(from: CreateEgaisArtRequest): JSONObject {
        return JSONObject().apply {
            put("art", ArtToRestJsonMapper().map(from.art))
            put("egais_art", EgaisArtToRestJsonMapper().map(from.egaisArt))
        }
    }
}
