// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
// A headless fragment that opens the system overlay-permission screen and reports the answer.
package app.floatwindow.core.permission;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class OverlayPermissionFragment extends Fragment {
    public interface ResultListener {
        void onPermissionResult(boolean granted);
    }

    public static ResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) resultListener.onPermissionResult(OverlayPermissionChecker.hasPermission(getActivity()));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
