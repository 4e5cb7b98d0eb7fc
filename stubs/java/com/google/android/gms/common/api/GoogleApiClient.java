/*
 * Stand-in for Google Play services' GoogleApiClient (not served here). There is no Play services
 * process to bind to, so connect() reports the connection at once and disconnect() ends it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() calls onConnected(null) at once, inside the call, unlike Play services, which connects
 * asynchronously; the failure listener is dropped, so onConnectionFailed never fires.
 */
public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<Api> apis;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	private GoogleApiClient(List<Api> apis, ConnectionCallbacks callbacks) {
		this.apis = apis;
		this.callbacks = callbacks;
	}

	public void connect() {
		if (!connected && !apis.isEmpty()) {
			connected = true;
			if (callbacks != null) {
				callbacks.onConnected(null);
			}
		}
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {
		private final List<Api> apis = new ArrayList<Api>();
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis, callbacks);
		}
	}
}
