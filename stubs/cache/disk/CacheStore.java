// Stand-in for the disk cache library (cache.disk.CacheStore): a small working disk cache under the
// app's cache folder. Each key is one file holding the serialized value; a value that can't be
// written or read back is treated as not cached.
package cache.disk;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheStore {

    private static final String DIR_NAME = "cache_store";

    public static CacheHandle open(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return new CacheHandle(dir);
    }

    private static File entry(CacheHandle handle, String key) {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes()) {
            name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return new File(handle.dir, name.toString());
    }

    public static Object get(CacheHandle handle, String key) {
        if (handle == null || handle.closed || key == null)
            return null;
        File file = entry(handle, key);
        if (!file.isFile())
            return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            return in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean put(CacheHandle handle, String key, Object value) {
        if (handle == null || handle.closed || key == null)
            return false;
        File file = entry(handle, key);
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeObject(value);
            out.close();
            out = null;
            return tmp.renameTo(file);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(CacheHandle handle) {
        if (handle != null)
            handle.closed = true;
    }
}
