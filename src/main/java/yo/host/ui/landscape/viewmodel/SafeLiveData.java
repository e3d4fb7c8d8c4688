package yo.host.ui.landscape.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/** MutableLiveData that may be set from any thread: off the main thread the value is posted. */
public class SafeLiveData<T> extends MutableLiveData<T> {
    @Override
    public void setValue(T value) {
        // LiveData.setValue throws off the main thread. postValue delivers later on the main
        // thread, so getValue right after still returns the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
