/*
 * Packs the campus error log file into a zip archive named log.zip in the temporary directory,
 * then deletes the original log. SupportReqFile creates the output file and the zip stream in
 * shared fields and then calls writeLog. writeLog writes one entry called log, closes the stream
 * and removes the source file. The method returns the zip file, or null when the output file
 * cannot be opened or an IOException escapes writeLog.
 */
package com.teltano.loochadroid.model;

import com.teltano.loochadroid.LoochaCookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SupportReq {
    ZipOutputStream zipOut;
    File file;
    /**
     * Once the log file is open, the finally block closes it, then finishes and closes the zip
     * stream, and only then deletes the log, so the log is removed even if copying threw. The
     * entry must be opened before any bytes are written to it.
     */
    private void writeLog() throws IOException {
        ZipEntry entry =new ZipEntry("log");
        zipOut.putNextEntry(entry);
        FileInputStream in=new FileInputStream(LoochaCookie.campusErrorLogFile);
        try {
            // at least one byte so that an empty log does not make read() return 0 forever
            byte [] bytes =new byte[Math.max(in.available(), 1)];
            int c;
            // read returns the number of bytes it actually filled, which can be fewer than the
            // buffer size, so only c bytes are written on each pass.
            while ((c=in.read(bytes))!=-1) {
                zipOut.write(bytes, 0, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            in.close();
            zipOut.flush();
            zipOut.finish();
            zipOut.close();
            File f=new File(LoochaCookie.campusErrorLogFile);
            if(f.isFile()&&f.exists()){
                f.delete();
            }
        }
    }

    public File SupportReqFile() {
        file = new File(LoochaCookie.tmpDir, "log.zip");
        // A leftover archive from an earlier call is removed before a new one is written.
        if (file.exists())
            file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        // Opening the output stream succeeded here, so writeLog receives a zip stream with a
        // target.
        zipOut = new ZipOutputStream(out);
        try {
            writeLog();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
