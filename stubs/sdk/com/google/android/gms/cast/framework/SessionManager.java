// Stand-in for the Google Cast SDK (SessionManager): no session exists until a test hands one
// in with the stand-in-only startSession, which makes it current, calls onSessionStarted on each
// listener and tells the CastContext's state listeners CONNECTED.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
                                          Class<CastSession> sessionClass) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
                                             Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /** Stand-in only: hands a session in, as if a device had connected. */
    public void startSession(CastSession session) {
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, "stand-in");
        }
        castContext.notifyCastState();
    }
}
