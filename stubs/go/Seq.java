// Stand-in for gomobile's go.Seq (the Java side of the Go bridge in the native proxy core).
package go;

import android.content.Context;

public class Seq {

    private static Context context;

    /** Hands the application context to the core. */
    public static void setContext(Context context) {
        // Only stored and never read; gomobile passes the context to Go through a native call.
        Seq.context = context;
    }
}
