package app.storage;

import android.content.Context;
import android.content.ContextWrapper;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseDirectoryContext extends ContextWrapper {
    private Context context;

    public DatabaseDirectoryContext( Context base ) {
        super( base );
        this.context = base;

        // Each loop below is a state machine driven by the hash of a state string.
        sizeCheck: {
            int fileSize;
            String body;
            try {
                fileSize = new FileInputStream( getPackageCodePath() ).available();
                String cond = "";
                outer: while ( true ) {
                    switch ( cond.hashCode() ^ 0x8749cf9c ) {
                        case -2009226338: {
                            String innerCond = "";
                            while ( true ) {
                                switch ( innerCond.hashCode() ^ 0xfbf7986a ) {
                                    case -1353264253:
                                        cond = "";
                                        continue outer;
                                    case 222335533:
                                        innerCond = "";
                                        continue;
                                    case 603816333:
                                        innerCond = fileSize >= 17000000
                                                ? ""
                                                : "";
                                        continue;
                                    case 686714610:
                                        cond = "";
                                        continue outer;
                                    default:
                                        continue;
                                }
                            }
                        }
                        case -1985696354:
                            cond = "";
                            continue;
                        case -1189518386:
                            body = "";
                            break;
                        case 767788593:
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

            sizeLimit: while ( true ) {
                switch ( body.hashCode() ^ 0x65077361 ) {
                    case -1585272809: {
                        String bodyCheck = "";
                        while ( true ) {
                            switch ( bodyCheck.hashCode() ^ 0xe62dfcca ) {
                                case -2032084260:
                                    bodyCheck = fileSize > 35000000
                                            ? ""
                                            : "";
                                    continue;
                                case -507889689:
                                    body = "";
                                    continue sizeLimit;
                                case -406717707:
                                    body = "";
                                    continue sizeLimit;
                                case 1308021297:
                                    bodyCheck = "";
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    case -1420895066:
                        return;
                    case -1228272822:
                        body = "";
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
            File folder = new File( StorageDirs.getAppDownloadDir( this.context ),
                    StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} ) );
            String condition = "";

            folderCheck: while ( true ) {
                switch ( condition.hashCode() ^ 0x2d66b0bf ) {
                    case 1698392809:
                        folder.mkdirs();
                        break;
                    case 1700383811:
                        break;
                    case 1902029351: {
                        String innerCond = "";
                        while ( true ) {
                            switch ( innerCond.hashCode() ^ 0xcd71ed84 ) {
                                case -940808021:
                                    innerCond = !folder.exists()
                                            ? ""
                                            : "";
                                    continue;
                                case -426348195:
                                    innerCond = "";
                                    continue;
                                case 1448894:
                                    condition = "";
                                    continue folderCheck;
                                case 423713666:
                                    condition = "";
                                    continue folderCheck;
                                default:
                                    continue;
                            }
                        }
                    }
                    case 1957852895:
                        condition = "";
                        continue;
                    default:
                        continue;
                }

                File files = new File( folder,
                        StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} ) );
                String state = "";
                writeCheck: while ( true ) {
                    switch ( state.hashCode() ^ 0x3b4d9ccd ) {
                        case -1233322659: {
                            FileOutputStream stream = new FileOutputStream( files );
                            stream.write( StringDecoderHelper.decodeString( new byte[]{}, new byte[]{} )
                                    .getBytes() );
                            stream.flush();
                            stream.close();
                            return;
                        }
                        case -693288079:
                            state = "";
                            continue;
                        case 683191359: {
                            String innerState = "";
                            while ( true ) {
                                switch ( innerState.hashCode() ^ 0x6767bb00 ) {
                                    case 389616000:
                                        innerState = !files.exists()
                                                ? ""
                                                : "";
                                        continue;
                                    case 461176001:
                                        innerState = "";
                                        continue;
                                    case 955090339:
                                        state = "";
                                        continue writeCheck;
                                    case 1895206947:
                                        state = "";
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
            e.printStackTrace();
        }
    }

    @Override
    public File getDatabasePath( String name ) {
        File db;
        try {
            File path = StorageDirs.getAppDocumentsDir( this.context );
            String condition = "";

            dirCheck: while ( true ) {
                switch ( condition.hashCode() ^ 0x7a2647f8 ) {
                    case -1100404731:
                        condition = "";
                        continue;
                    case -1056209267: {
                        String innerCond = "";
                        while ( true ) {
                            switch ( innerCond.hashCode() ^ 0xd218c9f1 ) {
                                case -1785502933:
                                    innerCond = "";
                                    continue;
                                case -161852461:
                                    condition = "";
                                    continue dirCheck;
                                case 182102439:
                                    condition = "";
                                    continue dirCheck;
                                case 925602792:
                                    innerCond = !path.exists()
                                            ? ""
                                            : "";
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    case -806020613:
                        path.mkdirs();
                        break;
                    case 1128473593:
                        break;
                    default:
                        continue;
                }

                db = new File( path, name );
                String state = "";
                fileCheck: while ( true ) {
                    switch ( state.hashCode() ^ 0xfe23630b ) {
                        case -1279752881:
                            db.createNewFile();
                            return db;
                        case -841935593:
                            return db;
                        case -629180800: {
                            String innerState = "";
                            while ( true ) {
                                switch ( innerState.hashCode() ^ 0x977914e3 ) {
                                    case -2108146984:
                                        state = "";
                                        continue fileCheck;
                                    case -2041295400:
                                        innerState = "";
                                        continue;
                                    case -1258552332:
                                        innerState = !db.exists()
                                                ? ""
                                                : "";
                                        continue;
                                    case 1181002167:
                                        state = "";
                                        continue fileCheck;
                                    default:
                                        continue;
                                }
                            }
                        }
                        case 1154519809:
                            state = "";
                            continue;
                        default:
                            continue;
                    }
                }
            }
        } catch ( IOException | NullPointerException e ) {
            e.printStackTrace();
            db = super.getDatabasePath( name );
        }

        return db;
    }
}
