/*
 * Holds the custom permission name for cloud-to-device messages.
 */
package FMS2.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.html.googleservices.push.permission.C2D_MESSAGE";
    }
}
