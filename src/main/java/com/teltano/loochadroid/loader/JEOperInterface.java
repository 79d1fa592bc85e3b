/*
 * Declares dialupPPP, hangupPPP and statusPPP operations, plus setContext for supplying an Android
 * Context.
 */
package com.teltano.loochadroid.loader;

import android.content.Context;

public interface JEOperInterface {
    public int dialupPPP(String sPapServer, String sPapPwd);

    public void hangupPPP();

    public int statusPPP();

    public void setContext(Context context);

}
