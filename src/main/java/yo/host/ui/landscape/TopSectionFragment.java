/*
 * Shows one row asking where to show the landscape, plus a choice dialog, both driven by the
 * controller of a BindingViewModel shared with the parent fragment. doCreateView builds the row,
 * sends its clicks to the controller, subscribes to the controller's binding and dialog events,
 * and only then calls load. Binding states set the row's visibility and summary. Dialog states
 * create, update or close the single AlertDialog held in dialog. The subscriptions and the dialog
 * end with the view in onDestroyView.
 */
package yo.host.ui.landscape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import base.android.app.BaseFragment;

import rs.core.Logger;
import rs.core.i18n.Localizer;
import rs.lib.mp.event.EventListener;

import yo.app.R;
import yo.host.ui.landscape.organizer.BindingViewModel;
import yo.host.ui.landscape.organizer.state.BindingDialogState;
import yo.host.ui.landscape.organizer.state.list.BindingState;
import yo.host.ui.landscape.property.BindingDialogBuilder;
import yo.host.ui.landscape.property.CheckedPropertyAdapter;
import yo.lib.android.view.PropertyView;

public class TopSectionFragment extends BaseFragment {
    private BindingViewModel viewModel;

    private PropertyView propertyView;
    private AlertDialog dialog;
    /**
     * Listeners are kept in fields so that onDestroyView can remove the very instances it added.
     */
    private final EventListener<BindingState> bindingListener = state -> {
        applyState(state);
    };
    private final EventListener<BindingDialogState> dialogListener = dialogState -> {
        updateDialog(dialogState);
    };

    public TopSectionFragment() {
        setLogTag("TopSectionFragment");
    }
    
    private void applyState(BindingState state) {
        propertyView.setVisibility(state.visible ? View.VISIBLE : View.GONE);
        propertyView.setSummary(state.summary);
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.landscape_organizer_top_section_fragment, container, false);

        // Scoped to the parent fragment, so this view model and its controller are shared with the
        // parent and outlive this fragment's view.
        viewModel = ViewModelProviders.of(getParentFragment()).get(BindingViewModel.class);
        
        propertyView = view.findViewById(R.id.landscape_binding);
        int pad = getResources().getDimensionPixelSize(R.dimen.base_content_margin);
        propertyView.setTopBottomPadding(pad);

        propertyView.setTitle(Localizer.translate("Where to show the landscape?"));

        propertyView.setOnClickListener(view2 -> {
            Logger.log("TopSectionFragment", "onBindingPropClick");
            viewModel.getController().onPropertyClick();
        });

        // Both listeners are added before load() so that any state the controller publishes while
        // loading reaches this view.
        viewModel.getController().onBindingChange.addListener(bindingListener);

        viewModel.getController().onDialogChange.addListener(dialogListener);
        
        viewModel.load();
        
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The controller outlives this view: its listeners go, and an open dialog closes with the view
     * (the next view's load shows it again).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getController().onBindingChange.removeListener(bindingListener);
        viewModel.getController().onDialogChange.removeListener(dialogListener);
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    private void updateDialog(BindingDialogState state) {
        // A hidden state with an open dialog closes it and drops the reference, so the next
        // visible state builds a new dialog.
        if(dialog != null && !state.visible) {
            dialog.dismiss();
            dialog = null;
            return;
        }
        
        // The dialog is already shown, only the selection changes
        if (dialog != null  && state.visible) {
            // The cast relies on the dialog built by BindingDialogBuilder listing its items
            // through a CheckedPropertyAdapter.
            CheckedPropertyAdapter adapter = (CheckedPropertyAdapter)dialog.getListView().getAdapter();
            adapter.setSelectedIndex(state.selectedIndex);
            return;
        }
        
        // With no dialog open and nothing to show, there is nothing to do.
        if (!state.visible) return;
        
        BindingDialogBuilder builder = new BindingDialogBuilder();
        builder.title = Localizer.translate("Where to show the landscape?");
        builder.dialogState = state;
        
        
        builder.onPositiveClick.setListener(which -> {
            viewModel.getController().onDialogAccept();
        });

        builder.onNegativeClick.setListener(which -> {
            // Clearing the field here makes a later visible state build a fresh dialog instead of
            // updating the closed one; after a positive click the field stays set until the
            // controller sends a hidden state.
            dialog = null;
            viewModel.getController().onDialogDismiss();
        });

        builder.onItemSelected.addListener(index -> {
            viewModel.getController().selectItem(index);
        });

        dialog = builder.build(getActivity());
        
        dialog.show();
    }
    
}
