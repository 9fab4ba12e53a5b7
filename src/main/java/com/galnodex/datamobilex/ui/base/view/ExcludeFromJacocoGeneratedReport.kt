package com.galnodex.datamobilex.ui.base.view

/** Помеченный код не учитывается в отчёте покрытия JaCoCo (аннотация с "Generated" в имени). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class ExcludeFromJacocoGeneratedReport
