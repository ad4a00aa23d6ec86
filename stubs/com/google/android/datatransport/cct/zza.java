/*
 * Stand-in for com.google.android.datatransport.cct.zza, the R8 name of the function interface
 * (a call that may throw) in transport-backend-cct, which no served version makes public.
 * Only the member that core/db/DatabaseModule.kt's retry() calls.
 */
package com.google.android.datatransport.cct;

public interface zza<TInput, TResult, TException extends Throwable> {
	TResult apply(TInput input) throws TException;
}
