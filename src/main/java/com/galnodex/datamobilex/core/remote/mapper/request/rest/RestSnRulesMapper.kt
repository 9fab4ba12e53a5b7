/*
 * Writes an SnRules value, its mask and its isExpiredYear flag, into a JSON object whose key names
 * come from RestTemplateSnRulesConst; TemplatePartToRestJsonMapper nests the result under
 * sn_rules.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.core.remote.data.consts.rest.RestTemplateSnRulesConst
import com.galnodex.datamobilex.core.remote.data.request.rest.SnRules
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class RestSnRulesMapper : Mapper<SnRules, JSONObject> {

    override fun map(from: SnRules): JSONObject {
        val json = JSONObject()
        json.put(RestTemplateSnRulesConst.MASK, from.mask)
        json.put(RestTemplateSnRulesConst.IS_EXPIRED_YEAR, from.isExpiredYear)
        return json
    }
}
