/*
 * Manages the emojis placed in the user's panel, kept in "_emojis_in_panel" as id and order, and
 * keeps package files and both tables in step. installPackage moves a downloaded temp file into
 * the emoji directory and unzips it. For each JSON entry it parses the detail, queues it to the
 * detail processor and an id-only row to the panel table, then renames the JSON to the hashed
 * emoji id. deleteEmojiFiles reverses this: it marks the detail not downloaded, removes the panel
 * row and deletes the package folder and cached images.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.EmojisDetail;
import com.teltano.loochadroid.model.server.EmojisList;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.EmojiDetailHandler;
import com.teltano.loochadroid.provider.processor.EmojiPanelHandler;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class EmojiPanelProcessor extends EmojiDetailBaseProcessor implements EmojiPanelHandler {
    @Override
    public void saveEntityToDb(EmojisDetail detailEmoji, SQLiteDatabase db) throws Exception {
        ContentValues values = new ContentValues();
        MessageContent.putContentValuesNotNull(values,"_id",detailEmoji.getId());
        MessageContent.putContentValuesNotNull(values,"_order",detailEmoji.order);
        DatabaseManager.insertValues(db, getTableName(), values);
    }

    @Override
    public void processList(EmojisList emojisList) {
        queueQuery(emojisList,EmojiPanelHandler.class);
    }

    @Override
    public void installPackage(final String emojiId, String tmpF) {
        // The emoji directory must exist before the temp file can be renamed into it.
        File container = new File(LoochaCookie.getEmojiDir());
        if(!container.exists()){
            container.mkdirs();
        }
        String zipF = FileUtils.extractFileNameFromUrl(tmpF);
        // When no name can be taken from the temp path, a random UUID is used so the zip still
        // gets a distinct file name.
        if(TextUtils.isEmpty(zipF)) zipF = UUID.randomUUID().toString();
        zipF = LoochaCookie.getEmojiDir() + File.separator + zipF;
        File tmpFile = new File(tmpF);
        File zipFile = new File(zipF);
        // If the move fails, nothing is unzipped or saved and the temp file is left where it was.
        if(tmpFile.renameTo(zipFile)){
            try {
                // The hash is computed once and kept final so the unzip callback can use it as the
                // JSON's new name.
                final String fId = PasswordHasher.hash(emojiId);
                FileUtils.unzip(zipF, new FileUtils.UnzipCallback() {
                    @Override
                    public void onFileUnzipped(File unzipped) {
                        // Only JSON entries are read as details; other entries stay wherever unzip
                        // placed them.
                        if(unzipped.getName().endsWith(".json")){
                            EmojisDetail emojisDetail = parseDetail(unzipped);
                            if(emojisDetail != null){
                                // The parsed detail, already marked downloaded by parseDetail,
                                // goes to the detail table, while the panel gets a fresh object
                                // that carries only the id.
                                ProcessorFactory.getProcessor(EmojiDetailHandler.class).saveEntityDelayed(emojisDetail,-2);
                                EmojisDetail panelDetail = new EmojisDetail();
                                panelDetail.setId(emojisDetail.getId());
                                EmojiPanelProcessor.this.saveEntityDelayed(panelDetail,-2);
                            }
                            // The JSON is renamed to the hashed id whether or not it parsed.
                            unzipped.renameTo(new File(LoochaCookie.getEmojiDir() + File.separator + fId));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The archive is removed once unzipping has been attempted, even after an exception,
            // by renaming it with a "_del" suffix and deleting that.
            File toDel = new File(zipF + "_del");
            zipFile.renameTo(toDel);
            toDel.delete();
        }
    }

    /**
     * Reads the whole file into one buffer and decodes it as JSON. It returns null for an empty
     * file or for any exception; a null decode result throws when downloaded is set, and that is
     * caught too.
     */
    EmojisDetail parseDetail(File file){
        RandomAccessFile raf = null;
        EmojisDetail detail = null;
        try{
            raf = new RandomAccessFile(file,"r");
            int len = (int)raf.length();
            if(len <= 0) return null;
            byte[] isb = new byte[len];
            raf.read(isb);
            detail = JsonUtil.getObject(isb, EmojisDetail.class);
            detail.downloaded = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return detail;
    }

    @Override
    public void deleteEmojiFiles(CacheEmojisDetail detail) {
        // An id-only copy with downloaded false goes to the detail processor and is also queued
        // for removal from the panel table.
        EmojisDetail detail2 = new EmojisDetail();
        detail2.setId(detail.id);
        detail2.downloaded = false;
        ProcessorFactory.getProcessor(EmojiDetailHandler.class).saveEntityDelayed(detail2,-2);
        deleteEntityDelayed(detail2, -2);
        File demojiDir = new File(LoochaCookie.getEmojiDir() + "/demoji");
        File emojiDir = new File(LoochaCookie.getEmojiDir() + "/demoji" + "/" + detail.id);
        // The folder is deleted only if its canonical path lies under demoji. For example, an id
        // of "../../x" resolves outside that folder and is skipped.
        if (isInsideDir(demojiDir, emojiDir)) {
            FileUtils.deleteDir(emojiDir);
        }
        // icon, img and miniIcon are each mapped from URL to a local cache path and deleted.
        String der = FileUtils.urlToLocalPath(detail.icon);
        FileUtils.deleteFile(der);
        der = FileUtils.urlToLocalPath(detail.img);
        FileUtils.deleteFile(der);
        der = FileUtils.urlToLocalPath(detail.miniIcon);
        FileUtils.deleteFile(der);
        // Each emoji's src may have been cached as either .gif or .png, so both candidates are
        // deleted.
        if(detail.emojis != null)
            for (Emoji emoji : detail.emojis) {
                String src = FileUtils.urlToLocalPath(emoji.src + ".gif");
                String src2 = FileUtils.urlToLocalPath(emoji.src + ".png");
                FileUtils.deleteFile(src);
                FileUtils.deleteFile(src2);
            }
        System.gc();
    }

    /**
     * Compares canonical paths and requires the base path plus a separator as a prefix. So
     * "/e/demoji2/x" does not match base "/e/demoji", and the base itself never matches. If a path
     * cannot be resolved, it returns false and nothing is deleted.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean notifyDataChanged() {
        // Only the panel URI is notified; detail changes are announced by the detail processor.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.emojiPanelUri,null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_emojis_in_panel";
    }
}
