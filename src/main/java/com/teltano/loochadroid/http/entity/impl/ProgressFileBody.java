/*
 * Sends a file as a multipart part and reports how far the upload has got. writeTo copies the file
 * to the output stream in 16 KB chunks and passes the running byte count to reportProgress.
 * reportProgress turns that count into a percentage and hands any increase to broadcastProgress,
 * which sends an UPLOAD_PROGRESS broadcast. lastPercent and lastReportTime carry state between
 * calls, so one instance tracks one upload at a time.
 */
package com.teltano.loochadroid.http.entity.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.http.entity.mime.content.FileBody;

public class ProgressFileBody extends FileBody {
    private long lastPercent;
    private long lastReportTime = 0;
    private long totalLength;

    public ProgressFileBody(File file, String contentType) throws HttpRequestStatusException {
        super(file, contentType, null);
        totalLength = file.length();
        // file.length() is 0 for a missing file, so a missing file and an empty file both fail
        // here, after the superclass has already been built.
        if (!file.exists() || totalLength == 0) {
            throw new HttpRequestStatusException(String.valueOf(-10001));
        }

    }

    private void reportProgress(String filePath, long reportLength) {
        long fileSize = totalLength;
        // Whole percent of totalLength: 250 of 1000 bytes gives 25. Only an increase is reported,
        // and anything above 100 is clamped to 100.
        long originalPercent = (fileSize > 0 ? (reportLength * 100 / fileSize) : 0);
        if (originalPercent > lastPercent) {
            long percent = originalPercent > 100 ? 100 : originalPercent;
            lastPercent = percent;
            long curSystenTime = System.currentTimeMillis();
            // Throttle broadcasts to one per 500 ms, but always report completion
            if (lastPercent == 100 || (curSystenTime - lastReportTime) > 500) {
                lastReportTime = curSystenTime;
                // The status is 0 once the upload reaches 100 percent and -1 while it is still
                // running.
                broadcastProgress(filePath, lastPercent, lastPercent == 100 ? 0 : -1);
            }
        }
    }

    /**
     * An empty or null path sends nothing. Receivers read the file_path, upload_percent and
     * upload_status extras.
     */
    public static void broadcastProgress(String filePath, long percent, int errorCode) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent broadcast = new Intent();
            broadcast.setAction(BroadcastActions.UPLOAD_PROGRESS);
            broadcast.putExtra("file_path", filePath);
            broadcast.putExtra("upload_percent", percent);
            broadcast.putExtra("upload_status", errorCode);
            AppContext.getInstance().sendBroadcast(broadcast);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        File file = getFile();
        String filePath = file.getAbsolutePath();
        FileInputStream instream = new FileInputStream(file);
        FileChannel fileChannel = instream.getChannel();
        WritableByteChannel writableByteChannel = Channels.newChannel(out);
        try {
            ByteBuffer tmp = ByteBuffer.allocateDirect(1024 * 16);
            long lenTotal = 0;
            long lenCur = 0;
            // Resetting this lets a repeated writeTo report from 0 again. lastReportTime is not
            // reset, so the first report of a new run may still be throttled.
            lastPercent = 0;
            while ((lenCur = fileChannel.read(tmp)) != -1) {
                tmp.flip();
                writableByteChannel.write(tmp);
                lenTotal += lenCur;
                reportProgress(filePath, lenTotal);
                // compact moves any bytes the channel did not write to the front of the buffer, so
                // the next round sends them first.
                tmp.compact();
            }
            // Drains bytes still left in the buffer after end of file, before flushing.
            tmp.flip();
            while (tmp.hasRemaining()) {
                writableByteChannel.write(tmp);
            }
            tmp.clear();
            out.flush();
        } finally {
            fileChannel.close();
            instream.close();
        }
    }
}
