/*
 * Turns MarkingSettings into the JSON object that TemplateToRestJsonMapper stores under marking.
 * Flags are copied unchanged, while mode and action settings are reduced to one scalar, some
 * through value and some through id.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class TemplateMarkToRestJsonMapper : Mapper<MarkingSettings, JSONObject> {
    override fun map(from: MarkingSettings): JSONObject {
        val json = JSONObject()
        json.put("is_marking_doc", from.isMarkingsDoc)
        json.put("check_task_mode", from.checkTaskMode.value)
        json.put("is_ean_equals_gtin", from.isEanEqualsGtin)
        json.put("ean_scan_type", from.eanScanType.value)
        json.put("is_search_by_km", from.isSearchByKM)
        json.put("is_only_mark_art", from.isOnlyMarkArt)
        json.put("without_km_enter_type", from.withoutKmEnterType.value)
        json.put("check_km_owner_action", from.checkKmOwnerAction.value)
        json.put("check_km_status_action", from.checkKmStatusAction.value)
        // allowedStatuses is passed to put without conversion, so its JSON form depends on how
        // org.json handles its runtime type.
        json.put("allowed_statuses", from.allowedStatuses)
        // These three keys read id where the modes above read value; switching the property
        // changes what the server receives.
        json.put("sn_source", from.snSource.id)
        json.put("check_ki_source", from.checkKiSource.id)
        json.put("use_osu_mode", from.useOsuMode.id)
        json.put("need_confirm_km", from.needConfirmKm)
        return json
    }
}
