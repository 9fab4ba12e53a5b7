package com.galnodex.datamobilex.core.functional

/**
 * Gives the file-system paths the app stores its data under.
 */
interface LocalStorageSource {

    val systemDataPath: String
    val rootPath: String
    val profilePath: String

}
