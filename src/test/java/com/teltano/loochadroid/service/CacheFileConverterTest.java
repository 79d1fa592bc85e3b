package com.teltano.loochadroid.service;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CacheFileConverterTest {

    @Test
    public void textsBecomeTextContentsAndUploadedFilesAreNotSentAgain() throws Exception {
        MContent link = new MContent();
        link.setType(String.valueOf(MContent.TYPE_SHARE));
        SyncFile uploaded = new SyncFile();
        uploaded.file_id = "77";
        uploaded.type = "3";
        CacheFile photo = new CacheFile("/sdcard/a.jpg", uploaded);

        ArrayList<MContent> contents = CacheFileConverter.convert(Arrays.asList("hello", link, photo), false);

        assertEquals(3, contents.size());
        assertEquals("0", contents.get(0).getType());
        assertEquals("hello", contents.get(0).getMessage());
        assertSame(link, contents.get(1));
        assertEquals("7", contents.get(2).getType());
        assertEquals("77", contents.get(2).getItem());
    }
}
