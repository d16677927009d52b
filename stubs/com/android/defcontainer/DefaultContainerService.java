/*
 * Stand-in: the binder of the DefaultContainerService app (com.android.defcontainer), giving the
 * size of a file system from StatFs.
 */
package com.android.defcontainer;

import android.os.StatFs;

import legacy.com.android.internal.app.IMediaContainerService;

public class DefaultContainerService extends IMediaContainerService.Stub {

    @Override
    public long[] getFileSystemStats(String path) {
        StatFs stat = new StatFs(path);
        // Here the binder itself. The platform's DefaultContainerService is a Service that hands
        // out such a binder.
        return new long[] {stat.getTotalBytes(), stat.getAvailableBytes()};
    }
}
