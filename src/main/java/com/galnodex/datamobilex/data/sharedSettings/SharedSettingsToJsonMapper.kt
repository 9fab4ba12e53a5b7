/*
 * Serialises a SharedSettingsEntity into a single JSON object text, the inverse direction of
 * JsonToSharedSettingsMapper. Each of the 23 nullable sections is checked in turn. A present
 * section is converted by its own mapper, created for that call, and stored under its snake_case
 * key, while a null section leaves its key out entirely. The finished object is returned through
 * toString as one string, and an entity with every section null gives "{}".
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedAccountingExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedAppUpdateExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedArtSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedBarcodeTemplatesSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedButtonsSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedCommonSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedDbSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedDeviceSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedDocViewsSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedDocsSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedEgaisSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedFastAccessSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedGs1SettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedHardwareSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedLoggingSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedOnlineCatalogSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedPackSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedPrintLabelSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedPrintingSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedQuickActionsSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedSoundSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedSystemDataExchangeSettingsToJsonMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson.SharedTemplateSettingsToJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

/**
 * Unlike the reader, this mapper has no catch: an exception raised by a section mapper or by
 * JSONObject.put propagates to the caller of map.
 */
class SharedSettingsToJsonMapper : Mapper<SharedSettingsEntity, String> {

    /**
     * Example: an entity with only common and db set produces an object with exactly the keys
     * common and db. Reading that text back leaves the other 21 sections null, so both directions
     * treat an absent section and a null section alike.
     */
    override fun map(from: SharedSettingsEntity): String {
        return JSONObject().apply {
            // The keys here must stay identical to the ones JsonToSharedSettingsMapper reads. If
            // one side alone is renamed, that section silently reads back as null.
            from.common?.let {
                put("common", SharedCommonSettingsToJsonMapper().map(it))
            }
            from.printing?.let {
                put("printing", SharedPrintingSettingsToJsonMapper().map(it))
            }
            from.hardware?.let {
                put("hardware", SharedHardwareSettingsToJsonMapper().map(it))
            }
            from.quickActions?.let {
                // The value stored here is whatever the quick actions mapper returns. The reader
                // looks for a JSON array under quick_actions, so this section survives a round
                // trip only if that mapper outputs an array.
                put("quick_actions", SharedQuickActionsSettingsToJsonMapper().map(it))
            }
            from.docViews?.let {
                put("doc_views", SharedDocViewsSettingsToJsonMapper().map(it))
            }
            from.art?.let {
                put("art", SharedArtSettingsToJsonMapper().map(it))
            }
            from.barcodeTemplates?.let {
                put("barcode_templates", SharedBarcodeTemplatesSettingsToJsonMapper().map(it))
            }
            from.buttons?.let {
                put("buttons", SharedButtonsSettingsToJsonMapper().map(it))
            }
            from.docs?.let {
                put("docs", SharedDocsSettingsToJsonMapper().map(it))
            }
            from.gs1?.let {
                put("gs1", SharedGs1SettingsToJsonMapper().map(it))
            }
            from.egais?.let {
                put("egais", SharedEgaisSettingsToJsonMapper().map(it))
            }
            from.onlineCatalog?.let {
                put("online_catalog", SharedOnlineCatalogSettingsToJsonMapper().map(it))
            }
            from.pack?.let {
                put("pack", SharedPackSettingsToJsonMapper().map(it))
            }
            from.template?.let {
                put("template", SharedTemplateSettingsToJsonMapper().map(it))
            }
            from.printLabel?.let {
                put("print_label", SharedPrintLabelSettingsToJsonMapper().map(it))
            }
            from.fastAccess?.let {
                put("fast_access", SharedFastAccessSettingsToJsonMapper().map(it))
            }
            from.device?.let {
                put("device", SharedDeviceSettingsToJsonMapper().map(it))
            }
            from.sound?.let {
                put("sound", SharedSoundSettingsToJsonMapper().map(it))
            }
            from.logging?.let {
                put("logging", SharedLoggingSettingsToJsonMapper().map(it))
            }
            // db is written after logging, although the reader handles it second. Key order in the
            // output has no effect on reading, because lookup is by name.
            from.db?.let {
                put("db", SharedDbSettingsToJsonMapper().map(it))
            }
            from.accountExchange?.let {
                // The field accountExchange is written under accounting_exchange, the name the
                // reader looks up.
                put("accounting_exchange", SharedAccountingExchangeSettingsToJsonMapper().map(it))
            }
            from.sharedAppUpdateExchange?.let {
                put("app_update_exchange", SharedAppUpdateExchangeSettingsToJsonMapper().map(it))
            }
            from.sharedSystemDataExchange?.let {
                // This is the last section. The JSONObject is complete once apply returns, and
                // toString then renders it as text.
                put("system_data_exchange", SharedSystemDataExchangeSettingsToJsonMapper().map(it))
            }
        }.toString()
    }

}
