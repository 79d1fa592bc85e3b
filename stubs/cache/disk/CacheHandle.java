// Stand-in for the disk cache library's open cache (cache.disk.CacheHandle): the folder that holds
// the cached entries, one file each.
package cache.disk;

import java.io.File;

public class CacheHandle {

    final File dir;
    boolean closed;

    CacheHandle(File dir) {
        this.dir = dir;
    }
}
