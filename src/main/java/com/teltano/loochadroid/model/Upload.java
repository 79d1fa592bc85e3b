/*
 * Describes one queued post or delete job: its command, the message it concerns, a private copy of
 * its content list, where the data is and where it should go, and a state from the ST_* constants.
 * The three short constructors delegate to the five-argument one. setError and isError move the
 * job into the ST_ERROR state with a message and test for it.
 */
package com.teltano.loochadroid.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class Upload {
    public static final int INVALID_ID = -1;

    public static final int CMD_NONE = -1;
    public static final int CMD_POST = 0;
    public static final int CMD_DELETE = 1;
    public static final int ST_ERROR = 0;
    public static final int ST_SERVER = 1;
    public static final int ST_LOCAL = 2;
    public static final int ST_DONE = 3;
    
    public static final int LOC_SERVER = 0;
    public static final int LOC_LOCAL = 1;
    public static final int LOC_SERVER_AND_LOCAL = 2;

    /**
     * INVALID_ID is the int -1, widened to long here, marking an upload that has no id assigned
     * yet.
     */
    public long id = INVALID_ID;
    public int cmd;
    public List<Object> content;
    public Object msg;
    public Object msgId;
    public int location;
    public int dstLocation;
    public String dstDirId;
    public boolean isVisitorAnonymousUser;
    public int type;
    public int state;       //one of the ST_* constants

    public String errorMsg = null;
    public int retryCount = 0;
    public boolean deleteOnFail = false;

    public boolean isError() {
        return state == ST_ERROR;
    }

    public void setError(String msg) {
        state = ST_ERROR;
        errorMsg = msg;
    }

    public Upload() {}

    /**
     * Shortcut for a local post: cmd becomes CMD_POST and location becomes LOC_LOCAL, while the
     * given state is kept.
     */
    public Upload(Object msg, List<Object> con, int state) {
        this(CMD_POST, msg, LOC_LOCAL, con, state);
    }

    /**
     * The second argument is passed to the five-argument constructor's msg parameter, so it ends
     * up in msg and msgId stays null.
     */
    public Upload(int cmd, Object msgId, int location, List<Object> con) {
        this(cmd, msgId, location, con, ST_LOCAL);
    }

    /**
     * msg is left null and the state starts at ST_LOCAL.
     */
    public Upload(int cmd, int location, List<Object> con) {
        this(cmd, null, location, con, ST_LOCAL);
    }

    /**
     * con must not be null, because addAll on null throws NullPointerException. The list is
     * copied, so later changes to the caller's list do not reach this upload. dstLocation is
     * always set to LOC_LOCAL here.
     */
    public Upload(int cmd, Object msg, int location, List<Object> con, int state) {
        super();
        this.cmd = cmd;
        this.msg = msg;
        this.location = location;
        this.content = new ArrayList<Object>();
        this.content.addAll(con);
        this.dstLocation = LOC_LOCAL;
        this.state = state;
    }

    /**
     * Unlike the five-argument constructor, this one takes dstLocation, dstDirId and type from the
     * caller, and msg is always null.
     */
    public Upload(int cmd, int location, List<Object> con, int dstLocation, String dstDirId, int type, int state) {
        super();
        this.cmd = cmd;
        this.msg = null;
        this.location = location;
        this.content = new ArrayList<Object>();
        this.content.addAll(con);
        this.state = state;
        this.dstLocation = dstLocation;
        this.dstDirId = dstDirId;
        this.type = type;
    }
}
