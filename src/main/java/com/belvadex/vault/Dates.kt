package com.belvadex.vault

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Turns a LocalDate into display text.
 */
object Dates {

    /**
     * MM/DD/YYYY, zero-padded, so it lines up in a list.
     */
    private val FULL = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US)

    /**
     * A null date gives an empty string rather than throwing.
     */
    fun full(date: LocalDate?): String = date?.format(FULL) ?: ""
}
