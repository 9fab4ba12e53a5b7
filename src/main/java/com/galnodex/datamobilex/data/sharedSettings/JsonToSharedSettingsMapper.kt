/*
 * Turns a settings JSON text into a SharedSettingsEntity by filling each of its 23 sections from a
 * top-level key of the same document. map drives the work: for every section it calls a private
 * getter, which parses the whole string again, picks its key and hands the nested JSON to a
 * section-specific mapper created for that one call. A missing key, or a value of the wrong JSON
 * type, leaves that section null, while any exception from parsing or from a section mapper
 * discards the whole entity and yields null. The keys are the same ones SharedSettingsToJsonMapper
 * writes, so each section it emits is looked up here under the same name.
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToAccountingExchangeSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToAppUpdateExchangeSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToArtSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToBarcodeTemplatesSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToButtonsSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToCommonSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToDbSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToDeviceSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToDocViewsSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToDocsSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToEgaisSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToFastAccessSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToGs1SharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToHardwareSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToLoggingSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToOnlineCatalogSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToPackSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToPrintLabelSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToPrintingSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToQuickActionsSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToSoundSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToSystemDataExchangeSharedSettingsDataMapper
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToTemplateSharedSettingsDataMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

/**
 * Парсинг Json настроек в объект [SharedSettingsEntity]
 */
class JsonToSharedSettingsMapper : Mapper<String, SharedSettingsEntity?> {

    /**
     * Worked cases: "{}" gives an entity whose sections are all null; {"common":{...},"db":5}
     * fills common and leaves db null, because 5 is not an object; "[]" or any other non-object
     * text makes the first JSONObject constructor throw, so the catch returns null. The result is
     * never partly filled: a throw while reading the last section still drops every section
     * already read.
     */
    override fun map(from: String): SharedSettingsEntity? {
        return try {
            // apply returns the entity itself, so when no assignment throws, the try expression
            // evaluates to the filled entity.
            SharedSettingsEntity().apply {
                // Each getter receives the raw string rather than a parsed object, so the same
                // text is parsed once per section, 23 times per call to map.
                common = getCommonSharedSettings(from)
                db = getDbSharedSettings(from)
                printing = getPrintingSharedSettings(from)
                hardware = getHardwareSharedSettings(from)
                quickActions = getQuickActionsSharedSettings(from)
                docViews = getDocViewsSharedSettings(from)
                art = getArtSharedSettings(from)
                barcodeTemplates = getBarcodeTemplatesSharedSettings(from)
                buttons = getButtonsSharedSettings(from)
                docs = getDocsSharedSettings(from)
                gs1 = getGs1SharedSettings(from)
                egais = getEgaisSharedSettings(from)
                onlineCatalog = getOnlineCatalogSharedSettings(from)
                pack = getPackSharedSettings(from)
                template = getTemplateSharedSettings(from)
                printLabel = getPrintLabelSharedSettings(from)
                fastAccess = getFastAccessSharedSettings(from)
                device = getDeviceSharedSettings(from)
                sound = getSoundSharedSettings(from)
                logging = getLoggingSharedSettings(from)
                // The entity field is named accountExchange, but the key looked up is
                // accounting_exchange, which is the key the writer uses.
                accountExchange = getAccountExchangeSharedSettings(from)
                sharedAppUpdateExchange = getAppUpdateExchangeSharedSettings(from)
                sharedSystemDataExchange = getSystemDataExchangeSharedSettings(from)
            }
        } catch (e: Exception) {
            // Catching Exception means a JSONException from malformed text and any runtime failure
            // inside a section mapper both collapse into a null result, with no detail kept for
            // the caller.
            null
        }
    }

    /**
     * Every getter below follows this pattern. optJSONObject returns null when the key is absent
     * or its value is not an object, and the let then skips the section mapper, so the section
     * stays null instead of throwing.
     */
    private fun getCommonSharedSettings(from: String): SharedSettingsEntity.Common? {
        return JSONObject(from).optJSONObject("common")?.let {
            JsonToCommonSharedSettingsDataMapper().map(it)
        }
    }

    /**
     * db is read second here but written near the end by SharedSettingsToJsonMapper. The position
     * of a key in the text has no effect, because lookup is by name.
     */
    private fun getDbSharedSettings(from: String): SharedSettingsEntity.Db? {
        return JSONObject(from).optJSONObject("db")?.let {
            JsonToDbSharedSettingsDataMapper().map(it)
        }
    }

    private fun getPrintingSharedSettings(from: String): SharedSettingsEntity.Printing? {
        return JSONObject(from).optJSONObject("printing")?.let {
            JsonToPrintingSharedSettingsDataMapper().map(it)
        }
    }

    private fun getHardwareSharedSettings(from: String): SharedSettingsEntity.Hardware? {
        return JSONObject(from).optJSONObject("hardware")?.let {
            JsonToHardwareSharedSettingsDataMapper().map(it)
        }
    }

    private fun getQuickActionsSharedSettings(from: String): SharedSettingsEntity.QuickActions? {
        // Unlike every other section, quick_actions is read as a JSON array. An object stored
        // under this key yields null here, and the section mapper is given a JSONArray rather than
        // a JSONObject.
        return JSONObject(from).optJSONArray("quick_actions")?.let {
            JsonToQuickActionsSharedSettingsDataMapper().map(it)
        }
    }


    private fun getDocViewsSharedSettings(from: String): SharedSettingsEntity.DocViews? {
        return JSONObject(from).optJSONObject("doc_views")?.let {
            JsonToDocViewsSharedSettingsDataMapper().map(it)
        }
    }

    private fun getArtSharedSettings(from: String): SharedSettingsEntity.Art? {
        return JSONObject(from).optJSONObject("art")?.let {
            JsonToArtSharedSettingsDataMapper().map(it)
        }
    }

    private fun getBarcodeTemplatesSharedSettings(from: String): SharedSettingsEntity.BarcodeTemplates? {
        return JSONObject(from).optJSONObject("barcode_templates")?.let {
            JsonToBarcodeTemplatesSharedSettingsDataMapper().map(it)
        }
    }

    private fun getButtonsSharedSettings(from: String): SharedSettingsEntity.Buttons? {
        return JSONObject(from).optJSONObject("buttons")?.let {
            JsonToButtonsSharedSettingsDataMapper().map(it)
        }
    }

    private fun getDocsSharedSettings(from: String): SharedSettingsEntity.Docs? {
        return JSONObject(from).optJSONObject("docs")?.let {
            JsonToDocsSharedSettingsDataMapper().map(it)
        }
    }

    private fun getGs1SharedSettings(from: String): SharedSettingsEntity.Gs1? {
        return JSONObject(from).optJSONObject("gs1")?.let {
            JsonToGs1SharedSettingsDataMapper().map(it)
        }
    }

    private fun getEgaisSharedSettings(from: String): SharedSettingsEntity.Egais? {
        return JSONObject(from).optJSONObject("egais")?.let {
            JsonToEgaisSharedSettingsDataMapper().map(it)
        }
    }

    private fun getOnlineCatalogSharedSettings(from: String): SharedSettingsEntity.OnlineCatalog? {
        return JSONObject(from).optJSONObject("online_catalog")?.let {
            JsonToOnlineCatalogSharedSettingsDataMapper().map(it)
        }
    }

    private fun getPackSharedSettings(from: String): SharedSettingsEntity.Pack? {
        return JSONObject(from).optJSONObject("pack")?.let {
            JsonToPackSharedSettingsDataMapper().map(it)
        }
    }

    private fun getTemplateSharedSettings(from: String): SharedSettingsEntity.Template? {
        return JSONObject(from).optJSONObject("template")?.let {
            JsonToTemplateSharedSettingsDataMapper().map(it)
        }
    }

    private fun getPrintLabelSharedSettings(from: String): SharedSettingsEntity.PrintLabel? {
        return JSONObject(from).optJSONObject("print_label")?.let {
            JsonToPrintLabelSharedSettingsDataMapper().map(it)
        }
    }

    private fun getFastAccessSharedSettings(from: String): SharedSettingsEntity.FastAccess? {
        return JSONObject(from).optJSONObject("fast_access")?.let {
            JsonToFastAccessSharedSettingsDataMapper().map(it)
        }
    }

    private fun getDeviceSharedSettings(from: String): SharedSettingsEntity.Device? {
        return JSONObject(from).optJSONObject("device")?.let {
            JsonToDeviceSharedSettingsDataMapper().map(it)
        }
    }

    private fun getSoundSharedSettings(from: String): SharedSettingsEntity.Sound? {
        return JSONObject(from).optJSONObject("sound")?.let {
            JsonToSoundSharedSettingsDataMapper().map(it)
        }
    }

    private fun getLoggingSharedSettings(from: String): SharedSettingsEntity.Logging? {
        return JSONObject(from).optJSONObject("logging")?.let {
            JsonToLoggingSharedSettingsDataMapper().map(it)
        }
    }

    /**
     * The method name says Account, but the key and the mapper say accounting. The key must stay
     * accounting_exchange to match what SharedSettingsToJsonMapper writes.
     */
    private fun getAccountExchangeSharedSettings(from: String): SharedSettingsEntity.SharedAccountingExchange? {
        return JSONObject(from).optJSONObject("accounting_exchange")?.let {
            JsonToAccountingExchangeSharedSettingsDataMapper().map(it)
        }
    }

    private fun getAppUpdateExchangeSharedSettings(from: String): SharedSettingsEntity.SharedAppUpdateExchange? {
        return JSONObject(from).optJSONObject("app_update_exchange")?.let {
            JsonToAppUpdateExchangeSharedSettingsDataMapper().map(it)
        }
    }

    /**
     * As in every getter, a new mapper instance is created per call, so no state carries over
     * between sections or between calls to map.
     */
    private fun getSystemDataExchangeSharedSettings(from: String): SharedSettingsEntity.SharedSystemDataExchange? {
        return JSONObject(from).optJSONObject("system_data_exchange")?.let {
            JsonToSystemDataExchangeSharedSettingsDataMapper().map(it)
        }
    }
}
