// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) { return new FirebaseApp(); }
}
