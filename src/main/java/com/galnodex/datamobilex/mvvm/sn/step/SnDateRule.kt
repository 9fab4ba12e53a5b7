/*
 * Models a date mask and an expiry-year flag, built directly or from a JSON rule string. getJson
 * writes the flag as "isExpDate", which parse reads when "isExpYear" is absent, so its output
 * round-trips through the string constructor.
 */
package com.galnodex.datamobilex.mvvm.sn.step

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

class SnDateRule {

    private var rule: String = ""
    var mask: String = ""
    var isExpYear = false

    /**
     * Skips parsing, leaving rule empty.
     */
    constructor(mask: String, isExpYear: Boolean) {
        this.mask = mask
        this.isExpYear = isExpYear
    }

    /**
     * An empty rule leaves mask empty, because parse skips it and parseSafety copies only
     * non-blank rules.
     */
    constructor(rule: String) {
        this.rule = rule
        parseSafety()
    }

    // A rule that is not valid JSON is taken as the mask itself
    private fun parseSafety() {
        try {
            parse()
        } catch (e: Exception) {
            if (rule.isNotBlank()) {
                mask = rule
                isExpYear = false
            }
            e.printStackTrace()
        }
    }

    private fun parse() {
        if (rule != "") {
            val jsonObj = JSONObject(rule)
            val gson = JsonParser().parse(jsonObj.toString())
            val obj = gson as JsonObject
            // A missing or JSON-null mask falls back to defaultMask, so "{}" yields "dd.mm.yy"
            // with isExpYear false.
            mask = if (obj["mask"] != null && !obj["mask"].isJsonNull) obj["mask"].asString else defaultMask
            if (obj["isExpYear"] != null && !obj["isExpYear"].isJsonNull) isExpYear = obj["isExpYear"].asInt != 0
            // getJson stores the flag under "isExpDate"
            else if (obj["isExpDate"] != null && !obj["isExpDate"].isJsonNull) isExpYear = obj["isExpDate"].asInt != 0
        }
    }

    fun getJson(): String {
        val obj = JSONObject()
        obj.put("mask", mask)
        obj.put("isExpDate", if (isExpYear) 1 else 0)
        return obj.toString()
    }

    companion object {
        const val defaultMask = "dd.mm.yy"
    }
}
