/*
 * Creates ad implementations on demand and caches them per reference id in a static SparseArray,
 * so every factory returns the same object for a given id. Only ids 505 and 509 build an instance;
 * any other id yields null.
 */
package com.teltano.loochadroid.ad.impl;

import android.util.SparseArray;

import com.teltano.loochadroid.ad.AdFactory;
import com.teltano.loochadroid.ad.AdInterface;

public class AdFactoryImpl implements AdFactory {

    private static final int REF_ID_GOOGLE = 500;
    private static final int REF_ID_YOU_DAO = 501;
    private static final int REF_ID_BAIDU = 503;
    private static final int REF_ID_SSP = 504;
    private static final int REF_ID_GDT = 505;
    private static final int REF_ID_ADINALL = 509;

    private static final SparseArray<AdInterface> adClasses = new SparseArray<AdInterface>();
    /**
     * Overwritten on every call with the latest result, including null for an unsupported id.
     */
    private static AdInterface instance = null;

    @Override
    public AdInterface initAdInstance(int refId) {
        // A cache hit returns the earlier instance, so its static ad maps and last context carry
        // over between callers.
        instance = adClasses.get(refId);
        if (instance == null) {
            switch (refId) {
                case REF_ID_GDT:
                    instance = new GDTAdImpl();
                    adClasses.put(REF_ID_GDT, instance);
                    break;
                case REF_ID_ADINALL:
                    instance = new ADIAdImpl();
                    adClasses.put(REF_ID_ADINALL, instance);
                    break;
                default:
                    break;
            }
        }
        return instance;
    }
}
