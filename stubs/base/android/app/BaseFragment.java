// Stand-in for the maker's Android UI library: the fragment base; onCreateView calls doCreateView,
// onDestroy calls doDestroy, setTitle sets the hosting activity's title (its support action bar
// shows it).
package base.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rs.core.Logger;

public class BaseFragment extends Fragment {
    private String logTag = getClass().getSimpleName();

    public void setLogTag(String tag) {
        logTag = tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    /** The fragment's view; a fragment without a view keeps this default. */
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        doDestroy();
    }

    public void doDestroy() {
    }

    public void setTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.setTitle(title);
    }
}
