/*
 * Stand-in for the app's backend REST API (https://api.social-app.example), which can't be had: the
 * text notices the backend sends a member through IM from its system accounts (the config's "im"
 * peers) when their data changes. They go to the IM stand-in (com.tencent.imsdk), which lives in the
 * app's process: the start driver and the tests run both there. A separately started backend
 * stand-in has no app beside it and sends none.
 */
package stubserver;

final class Notices {
    private Notices() {
    }

    /** account is the im key ("follow", "comment", ...); the sender is its peer "sys_" + account. */
    static void send(String account, long to, String text) {
        try {
            com.tencent.imsdk.TIMLocalStore.notice("sys_" + account, "XY" + to, text);
        } catch (LinkageError | RuntimeException e) {
            // no IM stand-in (or no Android main looper) in this process
        }
    }
}
