// Stand-in (stubs/) for Firebase's instance id: the push service cannot be had here. It hands the
// app one token per process, as a new install gets a new instance id. Called members only.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCIA = new FirebaseInstanceId();
	private final String token = "stub-" + UUID.randomUUID();

	public static FirebaseInstanceId getInstance() {
		return INSTANCIA;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return new Task<InstanceIdResult>(new InstanceIdResult(token));
	}
}
