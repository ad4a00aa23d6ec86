/*
 * An unsynchronized lazy delegate for a fragment's Parcelable argument, so read it from one thread
 * only.
 */
package com.dev.wolf.translatedmanga.utils.ext

import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Reads the argument on first use; a missing argument throws.
 */
fun <T : Parcelable> Fragment.parcelableArgument(name: String): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
	// requireArguments throws if no bundle was set; a bundle without [name] fails requireNotNull
	// instead.
	requireNotNull(requireArguments().getParcelable<T>(name)) { "No argument $name passed to ${javaClass.simpleName}" }
}
