package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.teltano.loochadroid.provider.processor.CityProcessor;

/**
 * Fetches the cities of a province in the background, so that the city picker opened next has
 * them.
 */
public class CityLoadTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final String provinceId;

    public CityLoadTask(Context context, String provinceId) {
        // The application context is kept, so a task that outlives its screen does not hold on to
        // the activity.
        this.context = context.getApplicationContext();
        this.provinceId = provinceId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return CityProcessor.getInstance().updateCities(context, provinceId);
    }
}
