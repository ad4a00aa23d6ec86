/*
 * One shared pending flag gates every observer, so a value reaches only the first observer to run;
 * any others and any re-delivery find it cleared.
 */
package com.dev.wolf.translatedmanga.utils.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for events: each value set reaches an observer once, so a screen that is created
 * again does not repeat an event it already handled.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

	private val pending = AtomicBoolean(false)

	override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
		// Each observer is wrapped, and the wrapper consumes the flag before forwarding.
		super.observe(owner) { value ->
			if (pending.compareAndSet(true, false)) {
				observer.onChanged(value)
			}
		}
	}

	override fun setValue(value: T?) {
		// Raised before super, which delivers to active observers at once, so they see the flag
		// set.
		pending.set(true)
		super.setValue(value)
	}
}
