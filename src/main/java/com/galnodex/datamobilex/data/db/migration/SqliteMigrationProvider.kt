/*
 * Supplies the ordered chain of schema migrations for the app database, each step moving the
 * schema up by exactly one version.
 */
package com.galnodex.datamobilex.data.db.migration

/**
 * Набор миграций БД приложения (dmx.db) с 1 до 33 версии.
 */
object SqliteMigrationProvider {
    /**
     * A getter rather than a stored value, so each read builds a fresh set of migration objects.
     * The steps run in ascending order, each starting at the version where the previous one ends.
     * A new schema version needs its step appended after Migration32To33 to keep the chain
     * unbroken.
     */
    val datamobileMigrations: Migrations
        get() = Migrations(
            Migration1To2(),
            Migration2To3(),
            Migration3To4(),
            Migration4To5(),
            Migration5To6(),
            Migration6To7(),
            Migration7To8(),
            Migration8To9(),
            Migration9To10(),
            Migration10To11(),
            Migration11To12(),
            Migration12To13(),
            Migration13To14(),
            Migration14To15(),
            Migration15To16(),
            Migration16To17(),
            Migration17To18(),
            Migration18To19(),
            Migration19To20(),
            Migration20To21(),
            Migration21To22(),
            Migration22To23(),
            Migration23To24(),
            Migration24To25(),
            Migration25To26(),
            Migration26To27(),
            Migration27To28(),
            Migration28To29(),
            Migration29To30(),
            Migration30To31(),
            Migration31To32(),
            Migration32To33()
        )
}
