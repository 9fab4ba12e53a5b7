/*
 * Declares an empty parameter class with no fields or behavior.
 */
package com.galnodex.datamobilex.domain.interactors.db

class CreateDbTablesParams
