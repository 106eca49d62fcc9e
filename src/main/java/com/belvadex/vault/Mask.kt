package com.belvadex.vault

/**
 * Always ten bullets, so the mask never hints at a password's length.
 */
object Mask {
    /** Fixed-length mask of bullet characters. */
    val HIDDEN: String = "•".repeat(10)
}
