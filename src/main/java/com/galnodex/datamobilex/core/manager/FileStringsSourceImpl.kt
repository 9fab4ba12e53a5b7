package com.galnodex.datamobilex.core.manager

import android.content.Context

import com.galnodex.datamobilex.data.file.LocalStorageRepository

import java.io.File

import org.json.JSONException
import org.json.JSONObject

internal class FileStringsSourceImpl(
    private val context: Context,
    private val localStorageRepository: LocalStorageRepository,
) : StringsSource {

    // Optional file in the system directory holding a JSON object of strings keyed by resource name
    private val file: File by lazy {
        // The file is named strings.xml, but its contents are parsed as a JSON object.
        File(localStorageRepository.systemPath(), "strings.xml")
    }

    private fun getStringByName(resName: String): String? {
        val file = file.takeIf { (it.exists() && !it.isDirectory) }
        return file?.let {
            // This returns null when the file is absent, the key is missing or the JSON is invalid.
            try {
                JSONObject(it.readText()).getString(resName)
            } catch (e: JSONException) {
                null
            }
        }
    }

    override fun getString(id: Int): String? {
        // This keeps the part after the last slash, for example "app:string/title" becomes
        // "title".
        return context.resources.getResourceName(id).substringAfterLast("/").let {
            getStringByName(resName = it)
        }
    }

    /**
     * Arrays are never served from the file.
     */
    override fun getStringArray(id: Int): Array<String>? = null
}
