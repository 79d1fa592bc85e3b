/*
 * Holds one shared presence record: the set of online user ids, which each non-empty update
 * replaces as a whole, and the local user's own mode. Observers registered on the LoochaObservable
 * base are notified after a list replacement and after a changed mode is sent. hasChanged is
 * overridden so the object always reports itself as changed. Outgoing presence goes through
 * LoochaPushClient, and only while ConnectionService reports a connection.
 */
package com.teltano.loochadroid.net;

import com.teltano.loochadroid.utils.LoochaObservable;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushToTalkPresence extends LoochaObservable {

    private PushToTalkPresence() {
    }

    private static PushToTalkPresence instance = new PushToTalkPresence();

    public static PushToTalkPresence getInstance() {
        return instance;
    }

    private Set<String> htOnlineUserId = new HashSet<String>();
    private LoochaOnlineMode mSelfMode = LoochaOnlineMode.ONLINE;

    /**
     * A null or empty list returns early without notifying, so the previous online set is kept
     * rather than emptied.
     */
    public void changeOnlineData(List<String> users) {

        if ((users == null) || (users.isEmpty())) {
            return;
        }

        htOnlineUserId.clear();

        synchronized (this) {
            for (String strOneOnlineFUserId : users) {
                htOnlineUserId.add(strOneOnlineFUserId);
            }
        }

        notifyObservers();
    }

    /**
     * The copy is taken under the lock, so callers can iterate it while later updates replace the
     * live set.
     */
    public Collection<String> getOnlineUserId() {
        synchronized (this) {
            return new HashSet<String>(htOnlineUserId);
        }
    }

    @Override
    public boolean hasChanged() {
        return true;
    }

    /**
     * A null id is treated as offline rather than looked up.
     */
    public boolean isOnline(String strFUserId) {

        if (strFUserId == null) {
            return false;
        }

        return htOnlineUserId.contains(strFUserId);
    }

    /**
     * Sends the current self mode to one user; returns false when disconnected or when the send
     * throws.
     */
    public boolean sendPresenceToExactFriend(final String strFUserId) {
        try {
            if (!ConnectionService.getInstance().isConnected()) {
                return false;
            }

            LoochaPushClient.getInstance().sendPresence(strFUserId, mSelfMode.getMode());

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * An unchanged mode returns true without sending or notifying. The new mode is stored before
     * the connection check, so offline this returns false yet keeps the mode for later sends.
     */
    public boolean updateSelfOnlineMode(final LoochaOnlineMode newMode) {
        try {
            if (newMode == mSelfMode) {
                return true;
            }

            mSelfMode = newMode;

            if (!ConnectionService.getInstance().isConnected()) {
                return false;
            }
            try {
                if (ConnectionService.getInstance().isConnected()) {
                    LoochaPushClient.getInstance().sendPresence(mSelfMode.getMode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Observers are notified even when the send above threw, because that exception is
            // caught and only printed.
            PushToTalkPresence.getInstance().notifyObservers();

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Maps local modes onto push-protocol Mode values; INVISIBLE is sent as away, not as a
     * separate state.
     */
    public enum LoochaOnlineMode {
        ONLINE(Mode.chat),
        DND(Mode.dnd),
        INVISIBLE(Mode.away);

        private Mode mode;

        LoochaOnlineMode(Mode mode) {
            this.mode = mode;
        }

        public Mode getMode() {
            return mode;
        }
    }
}
