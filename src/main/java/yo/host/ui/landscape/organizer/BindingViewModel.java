package yo.host.ui.landscape.organizer;

import androidx.lifecycle.ViewModel;

import yo.host.ui.landscape.binding.BindingController;

/**
 * Keeps the binding controller for the organizer's sections, so that it outlives their views; the
 * owner sets the controller's location before the sections load.
 */
public class BindingViewModel extends ViewModel {
    private final BindingController controller = new BindingController();

    public BindingController getController() {
        return controller;
    }

    /** Publishes the current states to the listeners that are attached now. */
    public void load() {
        // Must run after the views attach their listeners, since only listeners attached at this
        // point get the states.
        controller.start();
    }

    @Override
    protected void onCleared() {
        // The controller is disposed here, not in a view's teardown, so it survives views being
        // rebuilt.
        controller.dispose();
    }
}
