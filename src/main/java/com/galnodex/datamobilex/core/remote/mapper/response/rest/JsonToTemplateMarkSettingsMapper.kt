/*
 * Reads a template's marking settings object into a MarkingSettings, one element name per
 * parseElement call, turning numeric ids into the marking enums and skipping unknown keys. Several
 * ids get a fixed default when the lookup fails, and check_ki_source id 2 is mapped directly
 * rather than looked up.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.CheckOwnerKm
import com.galnodex.datamobilex.common.enums.CheckStatusKm
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readStringArrayOrEmpty

class JsonToTemplateMarkSettingsMapper : JsonToEntityMapper<MarkingSettings>() {
    override fun getNew() = MarkingSettings()

    override fun parseElement(from: JsonReader, to: MarkingSettings, elementName: String) {
        when (elementName) {
            "check_task_mode" -> {
                to.checkTaskMode = MarkingCheckTask.getById(from.readIntOrZero())
            }

            "ean_scan_type" -> {
                to.eanScanType = MarkEanScanType.getById(from.readIntOrZero())
            }

            "need_confirm_km" -> {
                to.needConfirmKm = from.readBooleanOrFalse()
            }

            "allowed_statuses" -> {
                // Each entry is a string converted with toInt, so a non-numeric entry throws
                // NumberFormatException out of this method. Numbers that match no MarkStatus value
                // are ignored, and matches are added to whatever allowedStatuses already holds
                // rather than replacing it.
                from.readStringArrayOrEmpty().forEach {
                    MarkStatus.values().firstOrNull { status -> status.value == it.toInt() }
                        ?.let { status -> to.allowedStatuses += status }
                }
            }

            "without_km_enter_type" -> {
                to.withoutKmEnterType = WithoutKmEnterType.getById(from.readIntOrZero())
            }

            "check_km_owner_action" -> {
                to.checkKmOwnerAction = CheckOwnerKm.getById(from.readIntOrZero())
            }

            "check_km_status_action" -> {
                to.checkKmStatusAction = CheckStatusKm.getById(from.readIntOrZero())
            }

            "is_search_by_km" -> {
                to.isSearchByKM = from.readBooleanOrFalse()
            }

            "use_osu_mode" -> {
                // readInt keeps a missing value as null, so both a null id and an id that getById
                // cannot match end up as USE, unlike the readIntOrZero keys, which pass a number
                // to their lookup.
                to.useOsuMode = from.readInt()?.let { UseOsuMode.getById(it) }
                    ?: UseOsuMode.USE
            }

            "is_ean_equals_gtin" -> {
                to.isEanEqualsGtin = from.readBooleanOrFalse()
            }

            "sn_source" -> {
                to.snSource = MarkingSnSource.getById(from.readIntOrZero()) ?: MarkingSnSource.DEFAULT
            }

            "check_ki_source" -> {
                val sourceId = from.readIntOrZero()
                // Id 2 is forced to WITH_TOKEN without consulting getById. Any other id is looked
                // up and falls back to NOT_USE, so 2 gives WITH_TOKEN while an unmatched id gives
                // NOT_USE.
                val source = if (sourceId == 2) MarkingCheckKiSource.WITH_TOKEN else
                    MarkingCheckKiSource.getById(sourceId) ?: MarkingCheckKiSource.NOT_USE
                to.checkKiSource = source
            }

            "is_marking_doc" -> {
                to.isMarkingsDoc = from.readBooleanOrFalse()
            }

            "is_only_mark_art" -> {
                to.isOnlyMarkArt = from.readBooleanOrFalse()
            }

            else -> from.skipValue()
        }
    }
}
