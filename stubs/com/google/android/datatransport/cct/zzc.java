/*
 * Stand-in for com.google.android.datatransport.cct.zzc, the R8 name of the CCT transport
 * backend in transport-backend-cct, which no served version makes public: zzc.zza is its HTTP
 * request (url, request body, api key) and zzc.zzb its HTTP response (here only its redirect url).
 * Only the members that core/db/Extensions.kt's retry() uses.
 */
package com.google.android.datatransport.cct;

import java.net.URL;

public final class zzc {

	public static final class zza {
		public final URL zza;
		public final Object zzb;
		public final String zzc;

		public zza(URL url, Object requestBody, String apiKey) {
			this.zza = url;
			this.zzb = requestBody;
			this.zzc = apiKey;
		}
	}

	public static final class zzb {
		public final URL zzb;

		public zzb(URL redirectUrl) {
			this.zzb = redirectUrl;
		}
	}
}
