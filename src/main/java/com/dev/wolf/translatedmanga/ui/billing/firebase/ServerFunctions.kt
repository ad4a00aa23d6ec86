/*
 * Memberless interface that FakeServerFunctions implements.
 */
package com.dev.wolf.translatedmanga.ui.billing.firebase

interface ServerFunctions
