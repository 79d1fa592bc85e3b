/*
 * Value holder built by MmSchoolHome.getMemeHui from its icon, redirect, profileId and the derived
 * open flag; its fields stay public and can change later.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

/**
 * 校务tab
 */
public class MemeTab implements Serializable {
    public String icon;
    public boolean isOpen;
    public String redirect;
    public Long profileId;

    public MemeTab(String icon, boolean isOpen, String redirect, Long profileId) {
        this.icon = icon;
        this.isOpen = isOpen;
        this.redirect = redirect;
        this.profileId = profileId;
    }
}
