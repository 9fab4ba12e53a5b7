/*
 * Gives access to the database handle currently in use.
 */
package com.galnodex.datamobilex.core.functional

import com.galnodex.datamobilex.data.db.database.AppDatabase

interface DatabaseSource {

    fun activeDatabase(): AppDatabase

}
