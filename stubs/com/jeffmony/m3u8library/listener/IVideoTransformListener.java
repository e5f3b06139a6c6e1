// Stand-in for the m3u8 library's transform listener (see com/jeffmony/m3u8library/VideoProcessManager.java).
package com.jeffmony.m3u8library.listener;

public interface IVideoTransformListener {

    /** @param progress percent done, 0 to 100 */
    void onTransformProgress(float progress);

    void onTransformFinished();

    void onTransformFailed(Exception e);
}
