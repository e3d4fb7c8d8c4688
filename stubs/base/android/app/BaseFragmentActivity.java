// Stand-in for the maker's Android base library: an activity that waits for the host's init task,
// then places the fragment made by doCreateFragment into its container (kept across recreation).
package base.android.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import rs.core.system.event.TaskEvent;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.task.Task;

public abstract class BaseFragmentActivity<F extends Fragment> extends AppCompatActivity {
    private final Task initTask;
    private final int fragmentContainerId;
    private F fragment;
    private Bundle savedState;
    private final EventListener<TaskEvent> onInitFinish = e -> placeFragment(savedState);

    public BaseFragmentActivity(Task initTask, int fragmentContainerId) {
        this.initTask = initTask;
        this.fragmentContainerId = fragmentContainerId;
    }

    protected abstract void doCreate(Bundle savedInstanceState);

    protected abstract F doCreateFragment(Bundle savedInstanceState);

    public F getFragment() {
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doCreate(savedInstanceState);
        if (initTask == null || initTask.isFinished()) {
            placeFragment(savedInstanceState);
        } else {
            savedState = savedInstanceState;
            initTask.onFinishSignal.addOnce(onInitFinish);
        }
    }

    @SuppressWarnings("unchecked")
    private void placeFragment(Bundle savedInstanceState) {
        if (isFinishing() || isDestroyed()) return;
        Fragment existing = getSupportFragmentManager().findFragmentById(fragmentContainerId);
        if (existing != null) {
            fragment = (F) existing;
            return;
        }
        fragment = doCreateFragment(savedInstanceState);
        if (getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId, fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId, fragment).commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        if (initTask != null) initTask.onFinishSignal.remove(onInitFinish);
        super.onDestroy();
    }
}
