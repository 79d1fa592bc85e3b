/*
 * Collects static helpers for files, storage and URLs: it sorts paths by extension into the image,
 * audio and video codes of typeMap or a default of 2, formats byte counts with the units in
 * sizeMap, turns relative server paths into full download or RTMP addresses, and copies, appends,
 * deletes and unzips files. Both maps are filled once in the static block, which reads a string
 * resource through AppContext, so the class depends on the application instance existing when it
 * first loads. Thumbnails run getThumbnailPath → getBitmap → SyncMediaScannerClient, which blocks
 * the caller until the media scanner has connected and finished scanning. hasStorage,
 * checkFsWritable and getDiskCacheDir all rely on the create-and-delete probe in
 * checkDirectoryWritable.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import codec.hex.ByteHexEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public final static String ANDROID_ASSET = "android_asset";
    public final static String ANDROID_ASSET_PREFIX = "file:///" + ANDROID_ASSET + "/";

    /**
     * Read once at class load; getSDCardPath instead asks Environment on every call, so the two
     * can differ if external storage changes after loading.
     */
    public final static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public final static String PRE_MAP_IMG_FILE_NAME = "map_";

    /**
     * Maps the unit index counted by getFileLengthLabel's division loop (0 for bytes up to 3 for
     * G) to the suffix appended to the number.
     */
    private static final Map<Integer, String> sizeMap = new HashMap<Integer, String>();
    /**
     * Keys are lower-case extensions including the dot, exactly as getFileType extracts them; an
     * extension absent here makes getFileType return 2.
     */
    private static final Map<String, Integer> typeMap = new HashMap<String, Integer>();

    // 文件大小单位
    private static final int B_SIZE = 0;
    private static final int KB_SIZE = 1;
    private static final int M_SIZE = 2;
    private static final int G_SIZE = 3;

    // 文件类型大扩展名
    public static final String FILE_EXTENSION_JPEG = ".jpeg";
    public static final String FILE_EXTENSION_BMP = ".bmp";
    public static final String FILE_EXTENSION_JPG = ".jpg";
    public static final String FILE_EXTENSION_GIF = ".gif";
    public static final String FILE_EXTENSION_PSD = ".psd";
    public static final String FILE_EXTENSION_PNG = ".png";
    public static final String FILE_EXTENSION_SWF = ".swf";
    public static final String FILE_EXTENSION_SVG = ".svg";
    public static final String FILE_EXTENSION_DXF = ".dxf";
    public static final String FILE_EXTENSION_DMF = ".dmf";
    public static final String FILE_EXTENSION_WMF = ".wmf";
    public static final String FILE_EXTENSION_EMF = ".emf";
    public static final String FILE_EXTENSION_TIFF = ".tiff";
    public static final String FILE_EXTENSION_RLE = ".rle";
    public static final String FILE_EXTENSION_TIF = ".tif";
    public static final String FILE_EXTENSION_BW = ".bw";
    public static final String FILE_EXTENSION_COL = ".col";
    public static final String FILE_EXTENSION_DWG = ".dwg";
    public static final String FILE_EXTENSION_DXB = ".dxb";
    public static final String FILE_EXTENSION_EPS = ".eps";
    public static final String FILE_EXTENSION_ICO = ".ico";
    public static final String FILE_EXTENSION_LBM = ".lbm";
    public static final String FILE_EXTENSION_MAG = ".mag";
    public static final String FILE_EXTENSION_PIC = ".pic";

    public static final String FILE_EXTENSION_AVI = ".avi";
    public static final String FILE_EXTENSION_MPG = ".mpg";
    public static final String FILE_EXTENSION_MPEG = ".mpeg";
    public static final String FILE_EXTENSION_RM = ".rm";
    public static final String FILE_EXTENSION_MLV = ".mlv";
    public static final String FILE_EXTENSION_VOB = ".vob";
    public static final String FILE_EXTENSION_M2V = ".m2v";
    public static final String FILE_EXTENSION_MPE = ".mpe";
    public static final String FILE_EXTENSION_RMVB = ".rmvb";
    public static final String FILE_EXTENSION_MOV = ".mov";
    public static final String FILE_EXTENSION_QT = ".qt";
    public static final String FILE_EXTENSION_WMV = ".wmv";
    public static final String FILE_EXTENSION_MKV = ".mkv";
    public static final String FILE_EXTENSION_DIVX = ".divx";
    public static final String FILE_EXTENSION_XVID = ".xvid";
    public static final String FILE_EXTENSION_3GP = ".3gp";
    public static final String FILE_EXTENSION_FLV = ".flv";
    public static final String FILE_EXTENSION_F4V = ".f4v";
    public static final String FILE_EXTENSION_MP4 = ".mp4";
    public static final String FILE_EXTENSION_MTS = ".mts";
    public static final String FILE_EXTENSION_OGM = ".ogm";
    public static final String FILE_EXTENSION_M2TS = ".m2ts";
    public static final String FILE_EXTENSION_TS = ".ts";

    public static final String FILE_EXTENSION_MP1 = ".mp1";
    public static final String FILE_EXTENSION_MP2 = ".mp2";
    public static final String FILE_EXTENSION_WAV = ".wav";
    public static final String FILE_EXTENSION_WMA = ".wma";
    public static final String FILE_EXTENSION_MP3 = ".mp3";
    public static final String FILE_EXTENSION_AMR = ".amr";
    public static final String FILE_EXTENSION_MID = ".mid";
    public static final String FILE_EXTENSION_RMI = ".rmi";
    public static final String FILE_EXTENSION_MOD = ".mod";
    public static final String FILE_EXTENSION_VOC = ".voc";
    public static final String FILE_EXTENSION_SND = ".snd";
    public static final String FILE_EXTENSION_AU = ".au";
    public static final String FILE_EXTENSION_AIF = ".aif";
    public static final String FILE_EXTENSION_AIFF = ".aiff";
    public static final String FILE_EXTENSION_CMF = ".cmf";
    public static final String FILE_EXTENSION_AAC = ".aac";
    public static final String FILE_EXTENSION_CDA = ".cda";
    public static final String FILE_EXTENSION_RA = ".ra";
    public static final String FILE_EXTENSION_RAM = ".ram";
    public static final String FILE_EXTENSION_RCP = ".rcp";
    public static final String FILE_EXTENSION_APE = ".ape";
    public static final String FILE_EXTENSION_AC3 = ".ac3";
    public static final String FILE_EXTENSION_OGG = ".ogg";
    public static final String FILE_EXTENSION_FLAC = ".flac";
    public static final String FILE_EXTENSION_MKA = ".mka";
    public static final String FILE_EXTENSION_M4A = ".m4a";
    public static final String FILE_EXTENSION_PCM = ".pcm";
    public static final String FILE_EXTENSION_DAT = ".dat";

    // 文件类型: 3 图片, 4 音频, 5 视频
    static {
        // The byte label comes from a resource, so loading this class needs
        // AppContext.getInstance() to already provide resources; an exception here fails class
        // initialization and with it every later use of FileUtils.
        sizeMap.put(B_SIZE, AppContext.getInstance().getResources().getString(R.string.str_byte));
        sizeMap.put(KB_SIZE, "KB");
        sizeMap.put(M_SIZE, "M");
        sizeMap.put(G_SIZE, "G");

        // Lookups are exact-string, so every extension must be registered in lower case for
        // getFileType's toLowerCase step to match it.
        typeMap.put(FILE_EXTENSION_MP1, 4);
        typeMap.put(FILE_EXTENSION_MP2, 4);
        typeMap.put(FILE_EXTENSION_MP3, 4);
        typeMap.put(FILE_EXTENSION_AMR, 4);
        typeMap.put(FILE_EXTENSION_WMA, 4);
        typeMap.put(FILE_EXTENSION_WAV, 4);
        typeMap.put(FILE_EXTENSION_MID, 4);
        typeMap.put(FILE_EXTENSION_RMI, 4);
        typeMap.put(FILE_EXTENSION_MOD, 4);
        typeMap.put(FILE_EXTENSION_VOC, 4);
        typeMap.put(FILE_EXTENSION_SND, 4);
        typeMap.put(FILE_EXTENSION_AU, 4);
        typeMap.put(FILE_EXTENSION_AIF, 4);
        typeMap.put(FILE_EXTENSION_AIFF, 4);
        typeMap.put(FILE_EXTENSION_CMF, 4);
        typeMap.put(FILE_EXTENSION_AAC, 4);
        typeMap.put(FILE_EXTENSION_CDA, 4);
        typeMap.put(FILE_EXTENSION_RA, 4);
        typeMap.put(FILE_EXTENSION_RAM, 4);
        typeMap.put(FILE_EXTENSION_RCP, 4);
        typeMap.put(FILE_EXTENSION_APE, 4);
        typeMap.put(FILE_EXTENSION_AC3, 4);
        typeMap.put(FILE_EXTENSION_OGG, 4);
        typeMap.put(FILE_EXTENSION_FLAC, 4);
        typeMap.put(FILE_EXTENSION_M4A, 4);
        typeMap.put(FILE_EXTENSION_PCM, 4);
        typeMap.put(FILE_EXTENSION_MKA, 4);

        typeMap.put(FILE_EXTENSION_MP4, 5);
        typeMap.put(FILE_EXTENSION_AVI, 5);
        typeMap.put(FILE_EXTENSION_MPG, 5);
        typeMap.put(FILE_EXTENSION_MPEG, 5);
        typeMap.put(FILE_EXTENSION_RM, 5);
        typeMap.put(FILE_EXTENSION_MLV, 5);
        typeMap.put(FILE_EXTENSION_VOB, 5);
        typeMap.put(FILE_EXTENSION_M2V, 5);
        typeMap.put(FILE_EXTENSION_MPE, 5);
        typeMap.put(FILE_EXTENSION_RMVB, 5);
        typeMap.put(FILE_EXTENSION_MOV, 5);
        typeMap.put(FILE_EXTENSION_QT, 5);
        typeMap.put(FILE_EXTENSION_WMV, 5);
        typeMap.put(FILE_EXTENSION_MKV, 5);
        typeMap.put(FILE_EXTENSION_DIVX, 5);
        typeMap.put(FILE_EXTENSION_XVID, 5);
        typeMap.put(FILE_EXTENSION_3GP, 5);
        typeMap.put(FILE_EXTENSION_FLV, 5);
        typeMap.put(FILE_EXTENSION_F4V, 5);
        typeMap.put(FILE_EXTENSION_MTS, 5);
        typeMap.put(FILE_EXTENSION_OGM, 5);
        typeMap.put(FILE_EXTENSION_M2TS, 5);
        typeMap.put(FILE_EXTENSION_TS, 5);

        typeMap.put(FILE_EXTENSION_JPEG, 3);
        typeMap.put(FILE_EXTENSION_BMP, 3);
        typeMap.put(FILE_EXTENSION_JPG, 3);
        typeMap.put(FILE_EXTENSION_GIF, 3);
        typeMap.put(FILE_EXTENSION_PSD, 3);
        typeMap.put(FILE_EXTENSION_PNG, 3);
        typeMap.put(FILE_EXTENSION_SWF, 3);
        typeMap.put(FILE_EXTENSION_SVG, 3);
        typeMap.put(FILE_EXTENSION_DXF, 3);
        typeMap.put(FILE_EXTENSION_DMF, 3);
        typeMap.put(FILE_EXTENSION_WMF, 3);
        typeMap.put(FILE_EXTENSION_EMF, 3);

        typeMap.put(FILE_EXTENSION_TIFF, 3);
        typeMap.put(FILE_EXTENSION_RLE, 3);
        typeMap.put(FILE_EXTENSION_TIF, 3);
        typeMap.put(FILE_EXTENSION_BW, 3);
        typeMap.put(FILE_EXTENSION_COL, 3);
        typeMap.put(FILE_EXTENSION_DWG, 3);

        typeMap.put(FILE_EXTENSION_DXB, 3);
        typeMap.put(FILE_EXTENSION_EPS, 3);
        typeMap.put(FILE_EXTENSION_ICO, 3);
        typeMap.put(FILE_EXTENSION_LBM, 3);
        typeMap.put(FILE_EXTENSION_MAG, 3);
        typeMap.put(FILE_EXTENSION_PIC, 3);
    }

    /** 按修改时间排序文件的比较器 */
    private static Comparator<File> comparator = new LastModifiedComparator();

    /**
     * Used for sorting.
     */
    private static class LastModifiedComparator implements Comparator<File> {

        // Compare the last modification time of two files
        private int compareLastModified(File f1, File f2) {
            // The sign of the long difference is mapped to -1, 0 or 1 instead of casting the
            // difference to int, which could truncate large gaps and flip the order. Sorting with
            // this puts the oldest file first.
            long delta = f1.lastModified() - f2.lastModified();
            if (delta > 0) {
                return 1;
            } else if (delta == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        // Compare the last modification time of two files
        public int compare(File f1, File f2) {
            return (compareLastModified(f1, f2));
        }
    }

    /**
     * Receives each regular file after unzip has fully written and closed it; directory entries
     * and skipped entries are not reported.
     */
    public interface UnzipCallback {

        void onFileUnzipped(File file);
    }

    /**
     * Each of these four factories only pairs the given base URL with one HTTP method in a new
     * UrlConstant; no file access happens.
     */
    public static UrlConstant createPostUrl(String baseUrl) {

        return new UrlConstant(baseUrl, HttpMethod.POST);
    }

    public static UrlConstant createGetUrl(String baseUrl) {

        return new UrlConstant(baseUrl, HttpMethod.GET);
    }

    public static UrlConstant createDeleteUrl(String baseUrl) {

        return new UrlConstant(baseUrl, HttpMethod.DELETE);
    }

    public static UrlConstant createPutUrl(String baseUrl) {

        return new UrlConstant(baseUrl, HttpMethod.PUT);
    }

    public static void fileScan(Context context, String url) {
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + url)));
    }

    public static String getFileAbsolutePath(File directory, String fileName) {

        // Returns "" rather than null when the file is missing, so callers must test for an empty
        // string.
        File file = new File(directory, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    public static boolean isMediaFile(String filePath) {

        // Judged only by the extension through getFileType; the file need not exist, and
        // "clip.MP4" counts as media because the extension is lowercased there.
        if (!TextUtils.isEmpty(filePath)) {
            int type = getFileType(filePath);
            // image, audio or video
            if (type == 3 || type == 4 || type == 5) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocalFile(String url) {

        if (TextUtils.isEmpty(url) || !(url.startsWith(SD_CARD_PATH) || url.startsWith("file://"))) {
            return false;
        }
        if (url.startsWith("file://")) {
            url = url.replace("file://", "");
        }
        File file = new File(url);
        return file.exists();
    }

    public static boolean checkDirectoryWritable(String dirPath) {
        File parent = new File(dirPath);
        // A missing directory is created here, so the check leaves that directory behind even when
        // it reports false. Writability is proven by really creating and deleting ".probe"; an
        // IOException or a false from createNewFile both give false.
        if (parent.isDirectory() || parent.mkdirs()) {
            File probe = new File(dirPath, ".probe");
            try {
                // A leftover probe is removed first, because createNewFile returns false for an
                // existing file and would otherwise report the directory as unwritable.
                if (probe.exists()) {
                    probe.delete();
                }
                if (probe.createNewFile()) {
                    probe.delete();
                    return true;
                }
            } catch (IOException e) {
            }
        }
        return false;
    }

    public static boolean checkFsWritable() {
        // Probes the fixed "Loocha" folder on external storage, creating it if needed.
        String directoryName = SD_CARD_PATH + "/Loocha";
        return checkDirectoryWritable(directoryName);
    }

    public static boolean hasStorage(boolean requireWriteAccess) {
        // Mounted storage counts only after a real write probe when write access is required;
        // read-only mounted storage is accepted only when it is not required; any other state
        // gives false.
        boolean result = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (requireWriteAccess) {
                boolean writable = checkFsWritable();
                result = writable;
            } else {
                result = true;
            }
        } else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            result = true;
        }
        return result;
    }

    public static void deleteDir(File dir) {
        // Recurses depth-first so subdirectories are emptied before their own rename and delete;
        // dir itself is kept and only its contents go. listFiles gives null for a missing or
        // unreadable directory, which makes the call a no-op.
        File[] files = dir.listFiles();
        boolean result = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file);
                }
                // Each entry is first renamed to its path with the current millisecond time
                // appended, and the renamed entry is then deleted; if the rename fails the new
                // name does not exist and its delete returns false.
                File deleteFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(deleteFile);
                boolean delete = deleteFile.delete();
                result = result && delete;
            }
        }
    }

    /**
     * Returns true for an empty path or a file that does not exist, so true means the file is
     * absent afterwards, not that something was removed. An existing file is renamed with a
     * timestamp suffix before deletion, as in deleteDir.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File delete = new File(path);
            if (delete.exists()) {
                File deleteFile = new File(delete.getAbsolutePath() + System.currentTimeMillis());
                delete.renameTo(deleteFile);
                return deleteFile.delete();
            }
        }
        return true;
    }

    public static String createTmpFileName(String url) {
        // Names are "_temp_" plus the URL's bytes encoded by ByteHexEncoder, so the same URL
        // always yields the same name; an empty URL or an IOException from the encoder falls back
        // to "_temp_" plus the current millisecond time, which does not repeat.
        String prefix = "_temp_";
        String ret = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                byte[] md5 = url.getBytes();
                String md5Str = ByteHexEncoder.encode(md5, 16);
                ret = prefix + md5Str;
            }
        } catch (IOException e) {
        }
        if (ret == null) {
            ret = prefix + System.currentTimeMillis();
        }
        return ret;
    }

    public static File getDiskCacheDir() {
        // hasStorage(true) runs the write probe on every call, so this touches external storage
        // each time; when the probe fails the app's internal cache directory is used. The returned
        // directory is not created here.
        Context context = AppContext.getInstance().getApplicationContext();
        String directoryName;
        if (FileUtils.hasStorage(true)) {
            directoryName = LoochaCookie.getCacheDir();
        } else {
            directoryName = context.getCacheDir().getPath();
        }
        return new File(directoryName);
    }

    /**
     * Blocks until the media scanner has connected and scanned filePath, then saves the thumbnail
     * under "thumbnail_" plus the path's encoded bytes, so one file keeps one thumbnail name.
     * Returns null when the file is missing or no bitmap came back.
     */
    public static String getThumbnailPath(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap bimap = getBitmap(context, file);
            if (bimap != null) {
                String shortName;
                String prefix = "thumbnail_";
                try {
                    byte[] md5 = filePath.getBytes();
                    String md5Str = ByteHexEncoder.encode(md5, 16);
                    shortName = prefix + md5Str;
                } catch (IOException e) {
                    shortName = prefix + System.currentTimeMillis();
                }
                return BitmapSaver.saveBitmap(shortName, bimap, true);
            }
        }
        return null;
    }

    public static String getStringFromAssets(String filePath) {
        // The whole asset is buffered in memory in 1 KB reads. null is returned only when opening
        // fails before out exists; a read error after that is logged and the bytes read so far are
        // returned.
        AssetManager mgr = AppContext.getInstance().getAssets();
        InputStream in = null;
        ByteArrayOutputStream out = null;
        String content = null;
        byte[] buf = new byte[1024];
        int len = -1;

        try {
            in = mgr.open(filePath);
            out = new ByteArrayOutputStream();
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null == out) {
            return null;
        }

        // toString decodes with the platform default charset; closing a ByteArrayOutputStream has
        // no effect, so reading it after the finally block still works.
        content = out.toString();
        return content;
    }

    public static boolean isGifPicture(String path) {
        InputStream is = null;
        // Checks the first three signature bytes rather than the extension. A missing file gives
        // false through the caught exception, and a file shorter than three bytes leaves zero
        // bytes in buffer, which never equal "GIF".
        byte[] buffer = new byte[3];
        try {
            is = new FileInputStream(path);
            is.read(buffer, 0, 3);
            return "GIF".equals(new String(buffer));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String saveHtmlToFile(String content, String fileName) {
        File file;
        try {
            // htmlDir and fileName are joined by plain concatenation, so htmlDir must end with a
            // separator for the file to land inside it. An existing file is reused and overwritten
            // from its start.
            file = createFile(LoochaCookie.htmlDir + fileName);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                byte[] bytes = content.getBytes("UTF-8");
                bos.write(bytes);
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    bos.close();
                }
            }
            return ("file://" + file.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static File createFile(String fileSavePath) throws IOException {

        // Missing parent directories are created before the file; an existing file is returned as
        // is, without truncation.
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }

    public static String findHtmlFile(String fileName) {
        String filePath = LoochaCookie.htmlDir + fileName;
        File htmlFile = new File(filePath);
        if (htmlFile.exists() && htmlFile.length() > 0) {
            filePath = "file://" + htmlFile.getAbsolutePath();
        } else {
            filePath = null;
        }
        return filePath;
    }

    public static String getSDCardPath() {
        return getSDcardDirection().getAbsolutePath();
    }

    public static File getSDcardDirection() {
        File sdDir;
        sdDir = Environment.getExternalStorageDirectory();
        return sdDir;
    }

    /**
     *
     * @param url
     * @return null if url is empty or null
     */
    public static String getDownloadUrl(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            // The existence check comes first, so a relative path that happens to exist relative
            // to the working directory is treated as local, not as a server path.
            if (url.startsWith(SD_CARD_PATH) || new File(url).exists()) {
                result = "file://" + url;
            } else if (!(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:") || url.startsWith("file://"))) {
                result = LoochaCookie.getDefaultServerHost() + (url.charAt(0) != '/' ? "/" + url : url) + ClientInfo.getCommonQuery();
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     * Same three cases as getDownloadUrl, but relative paths get no common query appended.
     */
    public static String getDownloadUrlSimple(String url) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(SD_CARD_PATH) || new File(url).exists()) {
                result = "file://" + url;
            } else if (!(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:") || url.startsWith("file://"))) {
                result = LoochaCookie.getDefaultServerHost() + (url.charAt(0) != '/' ? "/" + url : url);
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     *
     * @param url
     * @return null if url is empty or null
     */
    public static String getRtmpPullUrl(String url) {
        // Anything not starting with rtmp: in any case is taken as a path on the live pull server,
        // so "room/1" becomes the pull address + "/room/1"; empty input gives null.
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.toLowerCase().startsWith("rtmp:")) {
                result = LoochaCookie.getLivePullServerAddress() + (url.charAt(0) != '/' ? "/" + url : url);
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     *
     * @param url
     * @return null if url is empty or null
     */
    public static String getRtmpPushUrl(String url) {
        // Same as getRtmpPullUrl but built on the live push server address.
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.toLowerCase().startsWith("rtmp:")) {
                result = LoochaCookie.getLivePushServerAddress() + (url.charAt(0) != '/' ? "/" + url : url);
            } else {
                result = url;
            }
        }
        return result;
    }

    public static String extractFileNameFromUrl(String url) {
        String urlString = "";
        if (url != null && !"".equals(url)) {
            int index = url.lastIndexOf("/");
            if (index >= 0 && index < (url.length() - 1)) {
                urlString = url.substring(index + 1);
            }
        }
        return urlString;
    }

    public static File[] getFilesSortByModifiedInFolder(File folder) {

        // listFiles gives null when folder is not a readable directory, and that null is passed
        // back; with zero or one entry no sort is needed. Otherwise the array is sorted in place,
        // oldest modification first.
        File[] files = folder.listFiles();
        if (files == null || files.length <= 1) {
            return files;
        }
        Arrays.sort(files, comparator);
        return files;
    }

    public static String getExtensionName(String filename) {
        // Returns the text after the last dot, without the dot: "a.tar.gz" gives "gz". With no
        // dot, or a dot as last character as in "a.", the input comes back unchanged, so the
        // result is not always an extension.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static String getFileNameNoEx(String filename) {
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", ".nomedia" gives "" and "a." gives "a".
        // Without a dot the input is returned.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String getMusicNameNoEx(String filename) {
        // Only names that getFileType classifies as audio lose their extension: "song.MP3" gives
        // "song", while "clip.mp4" is returned unchanged.
        if ((!TextUtils.isEmpty(filename))) {
            int type = FileUtils.getFileType(filename);
            // audio types
            if (type == 4 || type == 6) {
                return FileUtils.getFileNameNoEx(filename);
            }
        }
        return filename;
    }

    /**
     * Turns the asynchronous MediaScannerConnection callbacks into one blocking call: the
     * connected and scanCompleted flags, guarded by this object's monitor, let scanForThumbnail
     * wait for each callback and skip the wait when the callback already arrived before it took
     * the lock.
     */
    private static class SyncMediaScannerClient implements MediaScannerConnectionClient {
        private Context context;
        private Uri uri;
        private boolean scanCompleted = false;
        private boolean connected = false;

        public SyncMediaScannerClient(Context context) {
            this.context = context;
        }

        /**
         * Takes the media id from the last path segment of the scanned content URI, so a URI
         * ending in "/42" gives id 42, and asks MediaStore for a micro thumbnail; only image (3)
         * and video (5) files get one, while other types and any parse or lookup exception give
         * null.
         */
        @SuppressWarnings("deprecation")
        private Bitmap loadThumbnail(int fileType, String uri) {
            try {
                int id = uri.lastIndexOf('/');
                long origId = Long.parseLong(uri.substring(id + 1));
                switch (fileType) {
                    case 3:
                        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), origId,
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    case 5:
                        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), origId,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Requires that connect was already called: it waits for onMediaScannerConnected before
         * scanFile, then waits for onScanCompleted. An interrupt during the connection wait
         * returns null; one during the scan wait falls through and uses whatever uri has been set.
         */
        public Bitmap scanForThumbnail(MediaScannerConnection connection, File thumbFile) {
            synchronized (this) {
                if (!connected) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                connection.scanFile(thumbFile.getAbsolutePath(), null);
                if (!scanCompleted) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // onScanCompleted hands over a null uri when scanning failed, which ends in null
                // here.
                if (uri != null) {
                    return loadThumbnail(getFileType(thumbFile.getAbsolutePath()), uri.toString());
                } else {
                    return null;
                }
            }
        }

        /**
         * Wakes scanForThumbnail if it is already waiting; the flag covers the case where it has
         * not reached wait yet.
         */
        public void onMediaScannerConnected() {
            synchronized (this) {
                connected = true;
                this.notifyAll();
            }
        }

        /**
         * The URI is stored before notifying, under the same lock, so the woken thread sees it.
         */
        public void onScanCompleted(String path, Uri uri) {
            synchronized (this) {
                this.uri = uri;
                scanCompleted = true;
                this.notifyAll();
            }
        }
    }

    public static Bitmap getBitmap(Context context, File file) {
        // A new client and connection per call make the flags and uri start fresh; connect is
        // asynchronous and scanForThumbnail blocks until it completes. disconnect sits in finally
        // so the connection is released even when the scan returns early or throws.
        SyncMediaScannerClient client = new SyncMediaScannerClient(context);
        MediaScannerConnection mc = new MediaScannerConnection(context, client);
        mc.connect();
        try {
            return client.scanForThumbnail(mc, file);
        } finally {
            mc.disconnect();
        }
    }

    /**
     * -1 marks an empty path, a missing file or a directory, so a real zero-length file (0) stays
     * distinguishable.
     */
    public static long getFileSize(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                return file.length();
            }
        }
        return -1;
    }

    public static String urlToLocalPath(String url) {
        try {
            // Maps a URL to a fixed file name inside getDiskCacheDir by encoding its bytes with
            // ByteHexEncoder, so the same URL always hits the same cache file. On any exception,
            // including a null url, the url itself is returned instead of a path.
            return FileUtils.getDiskCacheDir().getPath() + File.separator + ByteHexEncoder.encode(url.getBytes(), 16);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public static String parseDate(SyncFile mm) {
        // update_time is passed to Date as milliseconds since the epoch; if converting or
        // formatting throws, the empty string is returned.
        Object temp = "";
        try {
            temp = DateFormat.format("yyyy-MM-dd hh:mm", new Date(Long.valueOf(mm.update_time)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp.toString();
    }

    public static String getFileLengthLabel(long size) {
        return getFileLengthLabel(size, 2);
    }

    /**
     * Divides by 1024 while the value is still at least 1024, counting steps in p to pick the unit
     * from sizeMap and rounding half-up to scale digits at each step. 1536 gives "1.50KB", 1048576
     * goes to 1024.00 then "1.00M", and 500 gives "500.00" plus the byte label. Zero or negative
     * sizes give the size_unknown text.
     */
    public static String getFileLengthLabel(long size, int scale) {

        int p = 0;
        BigDecimal bd = new BigDecimal(size);
        BigDecimal divisor = new BigDecimal(1024);
        while (bd.compareTo(divisor) >= 0) {
            bd = bd.divide(divisor, scale, BigDecimal.ROUND_HALF_UP);
            p++;
        }
        // A value below 1024 never enters the loop, so without this step it would print without
        // decimals, "500" instead of "500.00".
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        if (bd.doubleValue() <= 0) {
            return AppContext.getInstance().getResources().getString(R.string.size_unknown);
        }
        return bd.toString() + sizeMap.get(p);
    }

    public static String getFileLengthLable(SyncFile mm) {
        return getFileLengthLable(mm, 2);
    }

    public static String getFileLengthLable(SyncFile mm, int scale) {
        // The size comes from FileMetaData.fileSize parsed out of the meta_data JSON; blank
        // metadata or a parse failure give the literal "0" rather than the size_unknown text of
        // getFileLengthLabel.
        String metaData = mm.meta_data;
        FileMetaData fileMetaData;
        String result = "0";
        if (metaData != null && !"".equals(metaData.trim())) {
            try {
                LogUtil2.log("json", metaData);
                fileMetaData = JsonUtil.getObject(metaData, FileMetaData.class);
                result = getFileLengthLabel(fileMetaData.fileSize, scale);
            } catch (Exception e) {
                e.printStackTrace();
                result = "0";
            }
        }
        return result;
    }

    public static String getFileLength(long length) {
        // Integer division truncates at each step and there are no decimals: 3,000,000 bytes gives
        // 2929 KB and then "2M", while 500,000 gives "488kB". Values up to exactly 1024 KB stay in
        // kB.
        length = length / 1024;
        if (length > 1024) {
            return length / 1024 + "M";
        } else {
            return length + "kB";
        }
    }

    public static boolean isLoochaPublicDir(String dirName) {
        // Exact string comparison against the three directory values held by LoochaCookie.
        if (LoochaCookie.audioDir.equals(dirName) || LoochaCookie.photoDir.equals(dirName) || LoochaCookie.videoDir.equals(dirName)) {
            return true;
        }
        return false;
    }

    public static int getFileType(String filePath) {
        // Only the part from the last dot is looked up, lowercased: "Photo.PNG" gives ".png" and
        // 3. A position below 1 means no dot, or only a leading dot as in ".png"; both count as no
        // extension and get the default 2, as does any unregistered extension. A dot in a folder
        // name, as in "dir.v2/file", yields ".v2/file", which is not registered.
        int defaultFileType = 2;
        int position = filePath.lastIndexOf(".");
        if (position < 1) {
            filePath = "";// no extension
        } else {
            filePath = filePath.substring(position);
            filePath = filePath.toLowerCase();
        }
        Integer fileType = typeMap.get(filePath);
        if (fileType == null) {
            fileType = defaultFileType;
        }
        return fileType;
    }

    /** Returns the remaining disk space for the given directory in bytes. */
    public static long remainingSpaceInDir(File dir) {
        // Block size and count are widened to long before multiplying: 4096-byte blocks times
        // 1,000,000 available blocks already give 4,096,000,000, beyond the int range.
        StatFs stat = new StatFs(dir.getPath());
        return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
    }

    public static void copyAssetsFile(String targetFile, String assetsFile) throws Exception {

        // The target is created or truncated by FileOutputStream, and its parent directory must
        // already exist.
        InputStream is = AppContext.getInstance().getAssets().open(assetsFile);
        OutputStream os = new FileOutputStream(targetFile);
        byte[] buffer = new byte[1024];
        int byteCount = -1;
        while ((byteCount = is.read(buffer)) > 0) {
            os.write(buffer, 0, byteCount);
        }
        os.flush();
        os.close();
        is.close();
    }

    public static void copy(File source, File dest) throws IOException {
        // A directory at dest is rejected up front with a clear message instead of the
        // FileNotFoundException that FileOutputStream would throw.
        if ((dest.exists()) && (dest.isDirectory())) {
            throw new IOException("Destination '" + dest + "' exists but is a directory");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            // Copies in chunks of at most 4096 bytes, each written at the same offset it was read
            // from; a 10,000-byte file takes 4096, 4096 and 1808.
            while (pos < size) {
                count = (size - pos) > 4096 ? 4096 : (size - pos);
                pos += output.transferFrom(input, pos, count);
            }

        } catch (Throwable e) {
            throw e;
        } finally {
            if (output != null) {
                // force(true) pushes content and metadata to the storage device before closing, so
                // the length check below sees the final size.
                output.force(true);
                output.close();
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (input != null) {
                input.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        // Comparing the lengths after closing turns a short copy into an IOException rather than a
        // silently truncated file.
        if (source.length() != dest.length()) {
            throw new IOException("Failed to copy full contents from '" + source + "' to '" + dest + "'");
        }
    }

    public static void concat(String srcFile, long srcFilePosition, String destFile) throws IOException {
        concat(new File(srcFile), srcFilePosition, new File(destFile));
    }

    /**
     * Appends the bytes of srcFile from srcFilePosition to its end onto destFile, keeping the
     * bytes already in dest. A position past the end returns without touching dest; a position
     * equal to the size opens, and so creates, dest but appends nothing.
     */
    public static void concat(File srcFile, long srcFilePosition, File destFile) throws IOException {
        if ((destFile.exists()) && (destFile.isDirectory())) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        RandomAccessFile source = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            source = new RandomAccessFile(srcFile, "r");

            long size = source.length();
            if (srcFilePosition > size) {
                return;
            }

            // 随机访问文件，可以指定断点续传的起始位置
            source.seek(srcFilePosition);
            fos = new FileOutputStream(destFile, true);
            input = source.getChannel();
            output = fos.getChannel();

            long pos = srcFilePosition;
            long count = 0;
            while (pos < size) {
                count = (size - pos) > 4096 ? 4096 : (size - pos);
                // transferFrom reads from the input channel's current position, set by the seek
                // above because the channel shares its position with the RandomAccessFile, and
                // writes at output.size(), the current end of dest. A 10,000-byte source read from
                // position 6,000 appends 4,000 bytes in one step.
                pos += output.transferFrom(input, output.size(), count);
            }

        } catch (Throwable e) {
            throw e;
        } finally {
            if (output != null) {
                output.force(true);
                output.close();
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (input != null) {
                input.close();
            }
            if (source != null) {
                source.close();
            }
        }
    }

    /**
     * Takes ownership of input: it is closed here on success and on failure. target is created or
     * truncated, and its parent must exist. The loop stops on a read that returns 0 or -1.
     */
    public static void copy(InputStream input, File target) throws IOException {
        if ((target.exists()) && (target.isDirectory())) {
            throw new IOException("Destination '" + target + "' exists but is a directory");
        }
        final int EOF = -1;
        byte buffer[] = new byte[1024];
        int readCount = EOF;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            while ((readCount = input.read(buffer)) > 0) {
                fos.write(buffer, 0, readCount);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (input != null) {
                input.close();
            }
        }
        return;
    }

    /**
     * 解压缩;压缩包里面有不同文件夹，会按照原格式解压
     *
     * @param filePath
     * @throws Exception
     */
    public static void unzip(String filePath, UnzipCallback callback) throws Exception {
        // Entries are extracted beside the zip file, into its parent directory, keeping their
        // relative folder structure.
        File srcFile = new File(filePath);
        String outPath = srcFile.getParentFile().getAbsolutePath();
        String outPrefix = new File(outPath).getCanonicalPath();
        // The trailing separator keeps the prefix test exact: without it an output folder
        // "/data/out" would also match "/data/outside/x".
        if (!outPrefix.endsWith(File.separator)) {
            outPrefix = outPrefix + File.separator;
        }
        LogUtil2.info("file_util", "unzip ", filePath);
        // The ZipFile is closed in finally once all entries have been handled.
        ZipFile zf = new ZipFile(srcFile);
        try {
            Enumeration<?> entries = zf.entries();
            ZipEntry entry = null;
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements()) {
                entry = ((ZipEntry) entries.nextElement());
                File targetFile = new File(outPath, entry.getName());
                // Any entry whose canonical target lies outside the output folder, such as "../x",
                // is logged and skipped rather than written.
                if (!targetFile.getCanonicalPath().startsWith(outPrefix)) {
                    LogUtil2.info("file_util", "Skipping ", entry.getName());
                    continue;
                }
                // For a directory entry "a/b/" only "a" is created here; "b" itself appears once a
                // file inside it is extracted.
                targetFile.getParentFile().mkdirs();
                if (entry.isDirectory()) {
                    // 空目录
                } else {
                    LogUtil2.info("file_util", "Extracting ", targetFile);
                    BufferedInputStream in = new BufferedInputStream(zf.getInputStream(entry));
                    BufferedOutputStream out = null;
                    try {
                        int count = -1;
                        // Existing files are overwritten; the callback runs only after this stream
                        // is flushed and closed.
                        out = new BufferedOutputStream(new FileOutputStream(targetFile), 1024);
                        while ((count = in.read(buffer, 0, 1024)) != -1) {
                            out.write(buffer, 0, count);
                        }
                        out.flush();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        in.close();
                    }
                    if (callback != null) {
                        callback.onFileUnzipped(targetFile);
                    }
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * Appends one report block to filePath and returns true once it is written; returns false when
     * the path is a directory, t is null, the parent folder cannot be made with a single mkdir, or
     * the file cannot be created. Only the immediate parent is created, so deeper missing folders
     * give false.
     */
    public static boolean writeThrowableInfoFile(Context context, String filePath, Throwable t) throws IOException {
        FileOutputStream fos = null;
        File file = new File(filePath);
        if (file.isDirectory()) {
            return false;
        }
        if (t == null) {
            return false;
        }
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            if (!parent.mkdir()) {
                return false;
            }
        }
        if (!file.exists()) {
            if (!file.createNewFile()) {
                return false;
            }
        }
        StringBuffer sb = new StringBuffer();
        // Each block opens with a dashed line carrying a month-day timestamp to the millisecond,
        // followed by ClientInfo's text and the user id.
        sb.append("\n------------------------------ " + (new SimpleDateFormat("MM-dd HH:mm:ss.SSS")).format(new Date(System.currentTimeMillis())) + " ------------------------------\n");
        sb.append(ClientInfo.getInfo() + "\n");
        String user_id = LoochaCookie.getLoochaUserId();
        sb.append("User_id : " + user_id + "\n");
        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        t.printStackTrace(pw);
        // After t's own trace, each cause in the chain is printed with its full trace in turn,
        // nearest first.
        Throwable cause = t.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        sb.append(w.toString());
        try {
            // Append mode keeps earlier reports in the same file; getBytes uses the platform
            // default charset. A write error returns false, while an exception from close
            // propagates as IOException.
            fos = new FileOutputStream(file, true);
            fos.write(sb.toString().getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
}
