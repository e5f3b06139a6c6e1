/*
 * Wraps an Android Context so that database files live under the directory returned by
 * StorageDirs.getAppDocumentsDir. The constructor first reads the size of the app's package file.
 * Unless that size exceeds 35,000,000 bytes, it ensures a folder under
 * StorageDirs.getAppDownloadDir and writes a text file there, skipping the write when the file
 * already exists. getDatabasePath creates the documents directory and an empty database file as
 * needed. It falls back to the wrapped context's path on IOException or NullPointerException. Each
 * branch runs through switch-driven state loops whose numbers serve only as jump targets.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Can be passed wherever a Context is expected; any call not overridden here goes to the wrapped
 * base context.
 */
public class DatabaseDirectoryContext extends ContextWrapper {
    /**
     * Same object as the base passed to the constructor; the StorageDirs lookups receive it rather
     * than this wrapper.
     */
    private Context context;

    public DatabaseDirectoryContext( Context base ) {
        super( base );
        this.context = base;

        // Each loop below is a state machine driven by its state number.
        sizeCheck: {
            int fileSize;
            int body;
            try {
                // available() on a freshly opened FileInputStream of the package code path serves
                // as the package file's size. If the file cannot be opened or read, the catch
                // below prints the trace and the constructor returns without touching storage.
                fileSize = new FileInputStream( getPackageCodePath() ).available();
                // Starting state; the first hops only lead into the size test, with no other
                // effects.
                int cond = -1985696354;
                outer: while ( true ) {
                    switch ( cond ) {
                        case -2009226338: {
                            int innerCond = 222335533;
                            while ( true ) {
                                switch ( innerCond ) {
                                    case -1353264253:
                                        cond = -1189518386;
                                        continue outer;
                                    case 222335533:
                                        innerCond = 603816333;
                                        continue;
                                    case 603816333:
                                        // For a size below 17,000,000 the chain goes 686714610
                                        // then 767788593, which leaves the sizeCheck block and
                                        // skips the upper-limit test. For 17,000,000 or more it
                                        // sets body to -1228272822, and the sizeLimit loop below
                                        // runs.
                                        innerCond = fileSize >= 17000000
                                                ? -1353264253
                                                : 686714610;
                                        continue;
                                    case 686714610:
                                        cond = 767788593;
                                        continue outer;
                                    default:
                                        continue;
                                }
                            }
                        }
                        case -1985696354:
                            cond = -2009226338;
                            continue;
                        case -1189518386:
                            body = -1228272822;
                            break;
                        case 767788593:
                            // Breaking the labelled block jumps straight to the folder code, so
                            // body is never read on this path.
                            break sizeCheck;
                        default:
                            continue;
                    }
                    break;
                }
            } catch ( IOException e ) {
                e.printStackTrace();
                return;
            }

            // Entered only when fileSize is at least 17,000,000 and body holds -1228272822; that
            // state moves to -1585272809, where the upper limit is checked.
            sizeLimit: while ( true ) {
                switch ( body ) {
                    case -1585272809: {
                        int bodyCheck = 1308021297;
                        while ( true ) {
                            switch ( bodyCheck ) {
                                case -2032084260:
                                    // A size of 40,000,000 leads to -1420895066 and the return
                                    // below. A size of 20,000,000 leads to 1172987666, which
                                    // breaks out and continues to the folder code. So only a size
                                    // above 35,000,000 stops the constructor early.
                                    bodyCheck = fileSize > 35000000
                                            ? -507889689
                                            : -406717707;
                                    continue;
                                case -507889689:
                                    body = -1420895066;
                                    continue sizeLimit;
                                case -406717707:
                                    body = 1172987666;
                                    continue sizeLimit;
                                case 1308021297:
                                    bodyCheck = -2032084260;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    case -1420895066:
                        // Returning from the constructor still leaves a usable wrapper; only the
                        // download-folder work is skipped.
                        return;
                    case -1228272822:
                        body = -1585272809;
                        continue;
                    case 1172987666:
                        break;
                    default:
                        continue;
                }
                break;
            }
        }

        try {
            // The folder name, the file name further down and the file's contents all come from
            // StringDecoderHelper.decodeString. The folder sits under
            // StorageDirs.getAppDownloadDir for the stored context.
            File folder = new File( StorageDirs.getAppDownloadDir( this.context ),
                    StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} ) );
            int condition = 1957852895;

            folderCheck: while ( true ) {
                switch ( condition ) {
                    case 1698392809:
                        // Only reached when the folder is missing. The result of mkdirs is not
                        // checked, so a failure surfaces later as an IOException from
                        // FileOutputStream, caught below.
                        folder.mkdirs();
                        break;
                    case 1700383811:
                        break;
                    case 1902029351: {
                        int innerCond = -426348195;
                        while ( true ) {
                            switch ( innerCond ) {
                                case -940808021:
                                    innerCond = !folder.exists()
                                            ? 1448894
                                            : 423713666;
                                    continue;
                                case -426348195:
                                    innerCond = -940808021;
                                    continue;
                                case 1448894:
                                    condition = 1698392809;
                                    continue folderCheck;
                                case 423713666:
                                    condition = 1700383811;
                                    continue folderCheck;
                                default:
                                    continue;
                            }
                        }
                    }
                    case 1957852895:
                        condition = 1902029351;
                        continue;
                    default:
                        continue;
                }

                // The switch above always ends in a break, so this code runs once per
                // construction. The folderCheck loop never repeats, because both paths of the
                // following loop return.
                File files = new File( folder,
                        StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} ) );
                int state = -693288079;
                writeCheck: while ( true ) {
                    switch ( state ) {
                        case -1233322659: {
                            FileOutputStream stream = new FileOutputStream( files );
                            // getBytes uses the platform default charset. The stream is flushed
                            // and closed before the return ends the constructor.
                            stream.write( StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} )
                                    .getBytes() );
                            stream.flush();
                            stream.close();
                            return;
                        }
                        case -693288079:
                            state = 683191359;
                            continue;
                        case 683191359: {
                            int innerState = 461176001;
                            while ( true ) {
                                switch ( innerState ) {
                                    case 389616000:
                                        // An existing file is left untouched, so the contents are
                                        // written only by a construction that finds the file
                                        // missing.
                                        innerState = !files.exists()
                                                ? 955090339
                                                : 1895206947;
                                        continue;
                                    case 461176001:
                                        innerState = 389616000;
                                        continue;
                                    case 955090339:
                                        state = -1233322659;
                                        continue writeCheck;
                                    case 1895206947:
                                        state = 1023567435;
                                        continue writeCheck;
                                    default:
                                        continue;
                                }
                            }
                        }
                        case 1023567435:
                            return;
                        default:
                            continue;
                    }
                }
            }
        } catch ( IOException e ) {
            // Failures during folder or file creation are only logged, so construction still
            // completes and the wrapper stays usable.
            e.printStackTrace();
        }
    }

    /**
     * Returns name resolved inside the documents directory, creating the directory and an empty
     * file when absent, so callers normally receive a path that already exists on disk.
     */
    @Override
    public File getDatabasePath( String name ) {
        File db;
        try {
            // A null result here makes path.exists() below throw NullPointerException, which the
            // catch turns into the default database path.
            File path = StorageDirs.getAppDocumentsDir( this.context );
            int condition = -1100404731;

            dirCheck: while ( true ) {
                switch ( condition ) {
                    case -1100404731:
                        condition = -1056209267;
                        continue;
                    case -1056209267: {
                        int innerCond = -1785502933;
                        while ( true ) {
                            switch ( innerCond ) {
                                case -1785502933:
                                    innerCond = 925602792;
                                    continue;
                                case -161852461:
                                    condition = -806020613;
                                    continue dirCheck;
                                case 182102439:
                                    condition = 1128473593;
                                    continue dirCheck;
                                case 925602792:
                                    innerCond = !path.exists()
                                            ? -161852461
                                            : 182102439;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    case -806020613:
                        // If mkdirs fails, createNewFile below throws IOException because its
                        // parent is missing, and the catch falls back to the wrapped context's
                        // path.
                        path.mkdirs();
                        break;
                    case 1128473593:
                        break;
                    default:
                        continue;
                }

                // For name "notes.db" and documents directory D, this yields D/notes.db. The name
                // is used as given, so separators in it point into subdirectories that only mkdirs
                // on path would not create.
                db = new File( path, name );
                int state = 1154519809;
                fileCheck: while ( true ) {
                    switch ( state ) {
                        case -1279752881:
                            // Yields an empty file and ignores the boolean result; the other
                            // branch returns an existing file unchanged.
                            db.createNewFile();
                            return db;
                        case -841935593:
                            return db;
                        case -629180800: {
                            int innerState = -2041295400;
                            while ( true ) {
                                switch ( innerState ) {
                                    case -2108146984:
                                        state = -1279752881;
                                        continue fileCheck;
                                    case -2041295400:
                                        innerState = -1258552332;
                                        continue;
                                    case -1258552332:
                                        innerState = !db.exists()
                                                ? -2108146984
                                                : 1181002167;
                                        continue;
                                    case 1181002167:
                                        state = -841935593;
                                        continue fileCheck;
                                    default:
                                        continue;
                                }
                            }
                        }
                        case 1154519809:
                            state = -629180800;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        } catch ( IOException | NullPointerException e ) {
            e.printStackTrace();
            // The fallback ignores the documents directory and uses whatever location the wrapped
            // context assigns.
            db = super.getDatabasePath( name );
        }

        return db;
    }
}
