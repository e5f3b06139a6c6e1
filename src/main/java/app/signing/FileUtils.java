/*
 * File helpers that first try shell commands through CommandRunner and fall back to plain java.io
 * work when the exit code is not zero. Copies fall back from copyFile to moveFile, then to
 * copyRecursively with deleteRecursive; delete falls back to deleteRecursive; clearDirectoryExcept
 * falls back to removeUnmatched, which uses delete or deleteRecursive. findLocalPath finds
 * downloaded media under a root read from XmlSharedPreferences, and getCacheFileFor maps a path to
 * a cache file through HashUtils. convertM3u8ToMp4 hands a playlist to VideoProcessManager and
 * reports a status string through FileCallback.
 */
package app.signing;

import android.content.Context;

import com.jeffmony.m3u8library.VideoProcessManager;
import com.jeffmony.m3u8library.listener.IVideoTransformListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.codec.StringDecoderHelper;
import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;

public class FileUtils {

    private static final String TAG = StringDecoderHelper.decodeString(
            new byte[]{}, new byte[]{});

    /**
     * Searches the stored root, by default the app download dir, then kkPath, vid and definition;
     * for root /r, kkPath a, vid v and definition hd that is /r/a/v/hd. Returns null when that
     * folder or both candidate files are missing, else the chosen prefix followed by the absolute
     * path.
     */
    public static String findLocalPath(Context context, String kkPath, String vid, String definition) {
        File routerRoot = new File(XmlSharedPreferences.open(context,
                StringDecoderHelper.decodeString(new byte[]{},
                        new byte[]{})).getString(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}), StorageDirs.getAppDownloadDir(context).getAbsolutePath()),
                kkPath + File.separator + vid + File.separator + definition);

        if (!routerRoot.exists()) {
            return null;
        }

        // The first candidate wins; each candidate has its own prefix
        String prefix;
        File target = new File(routerRoot, StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{}));
        if (target.exists()) {
            prefix = StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
        } else {
            target = new File(routerRoot, StringDecoderHelper.decodeString(
                    new byte[]{}, new byte[]{}));
            if (!target.exists()) {
                return null;
            }
            prefix = StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
        }
        return prefix + target.getAbsolutePath();
    }

    public static boolean copyPath(File src, File dst) {
        // Paths are compared as absolute strings, not resolved, so two forms of one file, such as
        // through a symbolic link, are not seen as the same.
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        }
        String from = src.getAbsolutePath();
        String to = dst.getAbsolutePath();
        String[] cmds;
        if (src.isDirectory()) {
            from += StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
            to += StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
            if (!dst.exists()) {
                dst.mkdirs();
            }
            cmds = new String[]{};
        } else {

            cmds = new String[]{};
        }
        // Fall back to a plain Java copy when the command fails
        if (CommandRunner.runCommands(cmds).exitCode != 0) {
            return copyRecursively(src, dst);
        }
        return true;
    }

    /**
     * Keeps only the entries of root whose names are in validName. For a directory the names go
     * into one command, and if it fails removeUnmatched does the work with recursive deletes. A
     * plain file is deleted through delete unless its name is listed.
     */
    public static void clearDirectoryExcept(File root, String... validName) {
        if (!root.exists()) {
            return;
        }
        String path = root.getAbsolutePath();
        if (root.isDirectory()) {
            path += StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});

            // Each name is followed by a separator, and everything from the last separator on is
            // cut off when the command is built.
            StringBuilder notName = new StringBuilder();
            for (String name : validName) {
                notName.append(name).append(
                        StringDecoderHelper.decodeString(
                                new byte[]{}, new byte[]{}));
            }
            String[] cmds = new String[]{StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}) + path + StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}),
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
                            + notName.substring(0, notName.lastIndexOf(
                            StringDecoderHelper.decodeString(new byte[]{},
                                    new byte[]{})))
                            + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})};
            if (CommandRunner.runCommands(cmds).exitCode != 0) {
                removeUnmatched(true, root, validName);
            }
        } else {
            removeUnmatched(false, root, validName);
        }
    }

    /**
     * A given path maps to the same file each time, since the name is shortHash of the path; the
     * subfolder of the external cache dir is made on first use. If getExternalCacheDir returns
     * null, File treats the result as a relative path.
     */
    public static File getCacheFileFor(Context context, String path) {
        File parentPath = new File(context.getExternalCacheDir(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (!parentPath.exists()) {
            parentPath.mkdirs();
        }
        return new File(parentPath, HashUtils.shortHash(path));
    }

    /**
     * Receives the status string convertM3u8ToMp4 picks for each outcome.
     */
    public static abstract interface FileCallback {
        abstract void onResult(String status);
    }

    /**
     * Returns true for a missing path. The path is built into one command string, and on fallback
     * the result of the Java recursive delete is returned.
     */
    public static boolean delete(File path) {
        if (!path.exists()) {
            return true;
        }
        String s = path.getAbsolutePath();
        // Fall back to a plain Java delete when the command fails
        if (CommandRunner.runCommand(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + s
                + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).exitCode != 0) {
            return deleteRecursive(path);
        }
        return true;
    }

    /**
     * Handles a directory's children one by one with deleteSafely until one has a name ending in
     * one of three suffixes; then it stops and deletes the whole directory with delete. Without
     * such a child it goes on to the name check below.
     */
    public static boolean deleteSafely(File path) {
        if (!path.exists()) {
            return true;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (null != files) {
                boolean hasMatchingChild = false;
                for (File child : files) {
                    String name = child.getName();
                    if (name.endsWith(StringDecoderHelper.decodeString(
                            new byte[]{}, new byte[]{}))
                            || name.endsWith(StringDecoderHelper.decodeString(
                            new byte[]{},new byte[]{})) || name.endsWith(
                            StringDecoderHelper.decodeString(new byte[]{},
                                    new byte[]{}))) {
                        hasMatchingChild = true;
                        break;
                    }
                    deleteSafely(child);
                }
                if (hasMatchingChild) {
                    return delete(path);
                }
            }
        }
        String name = path.getName();
        // A name with the given prefix is first copied to a sibling of fixed name; when copyFile
        // reports success only that sibling is deleted and its result returned, otherwise the path
        // itself is deleted.
        if (name.startsWith(StringDecoderHelper.decodeString(new byte[]{},
                new byte[]{}))) {
            File moveTo = new File(path.getParent(), StringDecoderHelper.decodeString(
                    new byte[]{}, new byte[]{}));
            if (copyFile(path, moveTo)) {
                return delete(moveTo);
            }
        }
        return delete(path);
    }

    /**
     * A file is copied with one channel transfer, and false comes back on IOException. For a
     * directory, to is created if missing and each child is copied, carrying on after failures;
     * the result is false if any child failed or the listing was null.
     */
    public static boolean copyRecursively(File from, File to) {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        if (!from.isDirectory()) {
            try {
                FileChannel source = new FileInputStream(from).getChannel();
                FileChannel destination = new FileOutputStream(to).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        if (!to.exists()) {
            to.mkdirs();
        }
        File[] list = from.listFiles();
        boolean noError = true;
        if (null != list) {
            for (File in : list) {
                File out = new File(to, in.getName());
                if (!copyRecursively(in, out)) {
                    noError = false;
                }
            }
        } else {
            noError = false;
        }
        return noError;
    }

    /**
     * Deletes children first so the directory is empty by the time path.delete runs; child results
     * are ignored, and a child left behind makes the final delete return false.
     */
    public static boolean deleteRecursive(File path) {
        if (!path.exists()) {
            return true;
        }
        if (path.isDirectory()) {
            File[] list = path.listFiles();
            if (null != list) {
                for (File child : list) {
                    deleteRecursive(child);
                }
            }
        }
        return path.delete();
    }

    /**
     * Works bottom-up: children are handled before root, which is removed only when its name has
     * no exact, case-sensitive match. Example: dir d holding keep.mp4 and x.ts, with names
     * {keep.mp4}, loses x.ts and keeps keep.mp4, so d stays because it is not empty.
     */
    public static void removeUnmatched(boolean recursive, File root, String... names) {
        if (!root.exists()) {
            return;
        }
        if (root.isDirectory()) {
            File[] list = root.listFiles();
            if (null != list) {
                for (File child : list) {
                    removeUnmatched(recursive, child, names);
                }
            }
        }
        boolean matched = false;
        String name = root.getName();
        for (String in : names) {
            if (name.equals(in)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            // Directories that still hold entries are kept
            if (root.isDirectory()) {
                File[] files = root.listFiles();
                if (null != files && 0 != files.length) {
                    return;
                }
            }
            if (recursive) {
                deleteRecursive(root);
            } else {
                delete(root);
            }
        }
    }

    /**
     * Tries renameTo only when the target is missing; a failed rename, as across file systems,
     * falls back to copying and then deleting the source. False means the copy failed and the
     * source is left in place.
     */
    public static boolean moveFile(File from, File to) {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        if (!to.exists()) {
            if (from.renameTo(to)) {
                return true;
            }
        }
        if (copyRecursively(from, to)) {
            return deleteRecursive(from);
        }
        return false;
    }

    /**
     * Without the playlist file in playlistDir, the folder is copied to export and the callback
     * gets a status at once. Otherwise export is created and the conversion runs with the listener
     * below, and the result comes later; callback may be null.
     */
    public static void convertM3u8ToMp4(File playlistDir, File export, FileCallback callback) {
        File m3u8File = new File(playlistDir, StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{}));
        if (!m3u8File.exists()) {
            FileUtils.copyFile(playlistDir, export);
            if (null != callback) {
                callback.onResult(StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}));
            }
            return;
        }
        if (!export.exists()) {
            export.mkdirs();
        }
        File mp4File = new File(export, StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{}));
        VideoProcessManager manager = VideoProcessManager.getInstance();
        manager.transformM3U8ToMp4(m3u8File.getAbsolutePath(),
            mp4File.getAbsolutePath(),
            new IVideoTransformListener() {
                @Override
                public void onTransformProgress(float i) {

                }

                @Override
                public void onTransformFinished() {
                    // File.equals compares path names, so only an export given as the same path
                    // counts as in place; then everything but one named entry is cleared.
                    if (playlistDir.equals(export)) {
                        FileUtils.clearDirectoryExcept(playlistDir, StringDecoderHelper.decodeString(
                                new byte[]{}, new byte[]{}));
                    }
                    if (null != callback) {
                        callback.onResult(StringDecoderHelper.decodeString(
                                new byte[]{}, new byte[]{}));
                    }
                }

                @Override
                public void onTransformFailed(Exception e) {
                    // The status is sent before copyFile runs, so the caller hears of the failure
                    // while the copy is still to come.
                    if (null != callback) {
                        callback.onResult(StringDecoderHelper.decodeString(
                                new byte[]{}, new byte[]{}));
                    }
                    FileUtils.copyFile(playlistDir, export);
                }
            });

    }

    /**
     * For a file one command carries both paths; for a directory the target is created first. On
     * fallback the source is moved, not copied, so it no longer exists after a successful
     * fallback.
     */
    public static boolean copyFile(File from, File to) {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        String src = from.getAbsolutePath();
        String dst = to.getAbsolutePath();
        String[] cmds;
        if (from.isDirectory()) {
            src += StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
            dst += StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{});
            if (!to.exists()) {
                to.mkdirs();
            }
            cmds = new String[]{};
        } else {
            cmds = new String[]{StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}) + src + StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{}) + dst + StringDecoderHelper.decodeString(new byte[]{},
                    new byte[]{})};
        }
        // Fall back to a Java move when the command fails
        if (CommandRunner.runCommands(cmds).exitCode != 0) {
            return moveFile(from, to);
        }
        return true;
    }
}
