/*
 * Caches a page string for each emoji and each user on disk, at cacheDir/<hash of user
 * id>/page/<hash of emoji id>, encoded as UTF-8. readPage and writePage build the same path from
 * the same hashes, so a page written for a pair is read back for that pair. Both log and swallow
 * errors; readPage then returns null.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.provider.processor.PageFileHandler;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PageFileStore implements PageFileHandler {
    @Override
    public String readPage(String emojiId, String loochaId) {
        String id = PasswordHasher.hash(emojiId);
        File f;
        try {
            // If the file cannot be set up, there is no page to read and null is returned.
            f = FileUtils.createFile(LoochaCookie.cacheDir + File.separator + PasswordHasher.hash(loochaId) + File.separator +
                    "page" + File.separator + id);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        RandomAccessFile raf = null;
        String ret = null;
        try {
            raf = new RandomAccessFile(f, "r");
            int len = (int)raf.length();
            // An empty file yields null, the same as a read failure.
            if(len != 0) {
                byte[] bs = new byte[len];
                raf.read(bs);
                ret = new String(bs, "UTF-8");
            }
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
        return ret;
    }

    @Override
    public void writePage(String page, String emojiId, String loochaId) {
        // A null or empty page is not written, so any page already cached stays unchanged.
        if(!TextUtils.isEmpty(page)) {
            String id = PasswordHasher.hash(emojiId);
            File f = null;
            BufferedOutputStream bos = null;
            try {
                f = FileUtils.createFile(LoochaCookie.cacheDir + File.separator + PasswordHasher.hash(loochaId) + File.separator +
                        "page" + File.separator + id);
                // FileOutputStream truncates the file, so the new page fully replaces the old one.
                bos = new BufferedOutputStream(new FileOutputStream(f));
                bos.write(page.getBytes("UTF-8"));
                bos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(bos != null) try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
