// Stand-in for com.jeffmony.m3u8library, an m3u8-to-mp4 converter on native ffmpeg that no registry serves. It joins
// the segments of a local playlist, in playlist order, into the one output file (MPEG-TS segments concatenate into
// one playable stream; no remux into an MP4 container), on the caller's thread, and tells the listener how far it
// got, that it finished, or why it failed.
package com.jeffmony.m3u8library;

import com.jeffmony.m3u8library.listener.IVideoTransformListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoProcessManager {

    private static final VideoProcessManager INSTANCE = new VideoProcessManager();

    public static VideoProcessManager getInstance() {
        return INSTANCE;
    }

    public void transformM3U8ToMp4(String inputPath, String outputPath, IVideoTransformListener listener) {
        try {
            List<File> segments = readSegments(new File(inputPath));
            byte[] buffer = new byte[64 * 1024];
            try (OutputStream out = new FileOutputStream(outputPath)) {
                for (int i = 0; i < segments.size(); i++) {
                    try (InputStream in = new FileInputStream(segments.get(i))) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    listener.onTransformProgress(100f * (i + 1) / segments.size());
                }
            }
        } catch (IOException e) {
            new File(outputPath).delete();
            listener.onTransformFailed(e);
            return;
        }
        listener.onTransformFinished();
    }

    /** The playlist's media lines (every line that is not blank or a #tag), as local files. */
    private static List<File> readSegments(File playlist) throws IOException {
        List<File> segments = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(playlist))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("file://")) {
                    line = line.substring("file://".length());
                }
                File segment = new File(line);
                segments.add(segment.isAbsolute() ? segment : new File(playlist.getParentFile(), line));
            }
        }
        if (segments.isEmpty()) {
            throw new IOException("no segments in " + playlist);
        }
        return segments;
    }
}
