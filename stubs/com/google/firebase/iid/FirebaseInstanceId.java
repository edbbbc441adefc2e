/*
 * Stand-in for Firebase's instance id, which needs a Google project's keys and servers: one random
 * id, made on first use and kept for the life of the install, here the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId _ins;

    private final String mId = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        if (_ins == null) {
            _ins = new FirebaseInstanceId();
        }
        return _ins;
    }

    public String getId() {
        return mId;
    }
}
