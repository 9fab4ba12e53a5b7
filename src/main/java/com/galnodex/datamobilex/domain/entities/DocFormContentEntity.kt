/*
 * Gson-mapped record that links document, article, row and form identifiers with titles and date
 * strings. id and rowId are nullable Ints that default to null, and every other field is a String
 * that defaults to empty.
 */
package com.galnodex.datamobilex.domain.entities

import com.google.gson.annotations.SerializedName

data class DocFormContentEntity(
    @SerializedName("id")
    var id :Int? = null,
    @SerializedName("docId")
    var docId : String = "",
    @SerializedName("artId")
    var artId : String = "",
    @SerializedName("rowId")
    var rowId : Int? = null,
    @SerializedName("formId")
    var formId : String = "",
    @SerializedName("formContentId")
    var formContentId : String = "",
    @SerializedName("formTitle")
    var formTitle : String = "",
    @SerializedName("formContentTitle")
    var formContentTitle : String = "",
    @SerializedName("creationDate")
    var creationDate : String = "",
    @SerializedName("updateDate")
    var updateDate : String = ""
) : BaseEntity()
