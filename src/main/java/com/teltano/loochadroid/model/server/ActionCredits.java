/*
 * Collects a page of ActionCredit entries along with the all, before and after strings that
 * QueryCollection reads and writes through the getters and setters. It also adds chest fields on
 * top of the UserCredit it extends.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionCredits extends UserCredit implements QueryCollection<ActionCredit> {
    public String all;
    public String before;
    public String after;
    public String loginTimes;
    /**
     * Starts as an empty Vector so add works before any JSON is read, but deserialization can
     * replace it with another list or with null.
     */
    public List<ActionCredit> actions = new Vector<ActionCredit>();

    public String chestType;
    public String chest_id;

    public void add(ActionCredit actionCredit) {
        actions.add(actionCredit);
    }

    @Override
    public String getAfter() {
        return after;
    }

    @Override
    public String getAll() {
        return all;
    }

    @Override
    public String getBefore() {
        return before;
    }

    /**
     * Returns a new ArrayList holding the current entries, so callers can change it without
     * touching actions; a null actions list gives an empty result rather than null.
     */
    @Override
    public ArrayList<ActionCredit> getList() {
        ArrayList<ActionCredit> actionCredits = new ArrayList<ActionCredit>();
        if (actions != null)
            actionCredits.addAll(actions);
        return actionCredits;
    }

    @Override
    public void setAfter(String after) {
        this.after = after;
    }

    @Override
    public void setAll(String all) {
        this.all = all;
    }

    @Override
    public void setBefore(String before) {
        this.before = before;
    }
}
