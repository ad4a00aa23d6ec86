/*
 * The publication state; MangaEntity stores it by name, so the constant names must stay stable.
 */
package com.dev.wolf.translatedmanga.core.model

enum class MangaState {
    ONGOING, FINISHED
}
