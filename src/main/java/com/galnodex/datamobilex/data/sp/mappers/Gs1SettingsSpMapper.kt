/*
 * Maps the GS1 barcode parsing settings to and from SharedPreferences, storing the
 * application-identifier objects as Gson JSON strings and the rest as plain values. read falls
 * back to a fresh default object when a required JSON field is missing or fails to parse, and save
 * serializes every field back in one edit.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.domain.entities.settings.Gs1SettingsEntity

class Gs1SettingsSpMapper : SharedPreferencesMapper<Gs1SettingsEntity> {

    override fun read(sp: SharedPreferences): Gs1SettingsEntity {

        return Gs1SettingsEntity().apply {
            // A missing key gives an empty string, which Gson.fromJson turns into null; the !!
            // then throws and the catch substitutes GS1Tags(), so absent and malformed values end
            // the same way.
            gs1AiSn = try {
                Gson().fromJson(
                    sp.getString("ai_sn", ""),
                    GS1Tags::class.java
                )!!
            } catch (e: Exception) {
                GS1Tags()
            }

            gs1AiSn2 = try {
                Gson().fromJson(
                    sp.getString("ai_sn2", ""),
                    GS1Tags::class.java
                )!!
            } catch (e: Exception) {
                GS1Tags()
            }

            gs1AiQty = try {
                Gson().fromJson(
                    sp.getString("ai_qty", ""),
                    GS1FullParser.AII::class.java
                )!!
            } catch (e: Exception) {
                // The quantity fallback is whatever a fresh GS1Tags returns from findQtyByCode for
                // code 310.
                GS1Tags().findQtyByCode("310")
            }

            // Unlike the other identifiers, this one may be null: a missing or empty string skips
            // parsing, and a parse error is printed and also yields null.
            additionalBarcodeAi = runCatching {
                sp.getString("additional_barcode_ai", null)
                    .takeIf { !it.isNullOrEmpty() }?.let {
                        Gson().fromJson(
                            it,
                            GS1FullParser.AII::class.java
                        )
                    }
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()

            tag10Length = sp.getInt("tag_10_length", 0)
            qtyDefaultLogic = sp.getBoolean("default_logic", true)
            gs1AiIsPrefix = sp.getBoolean("gs1_ai_is_prefix", false)
            useGsParse = sp.getBoolean("is_use_gs_parse", true)
        }

    }

    override fun save(sp: SharedPreferences, entity: Gs1SettingsEntity) {
        sp.edit {
            putString("ai_sn", Gson().toJson(entity.gs1AiSn))
            putString("ai_sn2", Gson().toJson(entity.gs1AiSn2))
            putString("ai_qty", Gson().toJson(entity.gs1AiQty))
            putInt("tag_10_length", entity.tag10Length)
            putBoolean("default_logic", entity.qtyDefaultLogic)
            putBoolean("gs1_ai_is_prefix", entity.gs1AiIsPrefix)
            putBoolean("is_use_gs_parse", entity.useGsParse)
            // Gson writes a null additionalBarcodeAi as the JSON text null, which read parses back
            // to null, so an unset value survives the round trip.
            putString("additional_barcode_ai", Gson().toJson(entity.additionalBarcodeAi))
        }
    }

}
