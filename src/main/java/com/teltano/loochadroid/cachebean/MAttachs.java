/*
 * Serializable wrapper that passes a list of MAttach objects as one object. The list is stored as
 * given and stays null with the no-argument constructor.
 */
package com.teltano.loochadroid.cachebean;

import com.teltano.loochadroid.model.server.MAttach;

import java.io.Serializable;
import java.util.List;

public class MAttachs implements Serializable {
    public List<MAttach> attachList;

    public MAttachs() {
        super();
    }

    public MAttachs(List<MAttach> attachList) {
        super();
        this.attachList = attachList;
    }
}
