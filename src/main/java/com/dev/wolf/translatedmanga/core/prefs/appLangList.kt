/*
 * Lists app language choices: DEFAULT followed by four two-letter codes.
 */
package com.dev.wolf.translatedmanga.core.prefs

enum class appLangList {
    DEFAULT,
    EN,
    FR,
    AR,
    ES,
}
