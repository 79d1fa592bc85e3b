/*
 * Fetches image URIs through an OkHttp client backed by a disk Cache. The constructors chain from
 * a context, to a default cache dir, to a size computed from that dir, to a client with fixed
 * timeouts plus the Cache. load turns network-policy flags into a CacheControl and asks Utils for
 * a cached response first; it runs the network call only when that yields nothing. shutdown closes
 * the disk cache.
 */
package com.teltano.loochadroid.picasso;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;


    public OkHttpDownloader(Context context) {
        this(Utils.createDefaultCacheDir(context));
    }


    public OkHttpDownloader(File cacheDir) {
        this(cacheDir, Utils.calculateDiskCacheSize(cacheDir));
    }

    public OkHttpDownloader(File cacheDir, long maxSize) {
        this(createClient());
        client.setCache(new Cache(cacheDir, maxSize));
    }


    /**
     * A supplied client is used as given; no timeouts or cache are added to it.
     */
    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    private static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        // timeouts in milliseconds
        client.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(20000L, TimeUnit.MILLISECONDS);

        return client;
    }

    @Override
    public DownloadResponse load(Uri uri, int networkPolicy)
            throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 adds no cache header, leaving OkHttp's normal cache rules in force.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // Offline-only requests are answered solely from the cache and never touch the
                // network.
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                // noCache forces revalidation with the server; noStore keeps the response out of
                // the disk cache.
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        Request request = builder.build();
        Response response
                = Utils.getResponseFromCache(client.getCache(), request);

        // A non-null cached response skips the network call and the status check below.
        if (response == null) {
            response = client.newCall(request).execute();
            int responseCode = response.code();
            // Any status of 300 or more closes the body to release the connection, then throws
            // with code and message, e.g. "404 Not Found".
            if (responseCode >= 300) {
                response.body().close();
                throw new ResponseException(responseCode + " " + response.message(),
                        networkPolicy, responseCode);
            }
        }

        // Counts as from cache when the response carries a cache response.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // contentLength is -1 when the length is unknown; the returned stream stays open and the
        // caller must close it.
        return new DownloadResponse(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        com.squareup.okhttp.Cache cache = client.getCache();
        if (cache != null) {
            // Errors while closing are ignored, so shutdown never throws.
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
