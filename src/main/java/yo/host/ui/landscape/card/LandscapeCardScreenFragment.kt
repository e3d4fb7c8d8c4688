/*
 * Shows a full-screen card for one landscape item taken from the fragment arguments, hosts a child
 * LandscapeCardFragment inside it, and returns the user's choice to the calling activity as an OK
 * result. doCreateView sets up the toolbar, status bar colour and views. It then starts a manifest
 * load task, whose listener fills in the author link and night icon when the task finishes. It
 * also starts a BindingController, whose state events drive the binding property row and a
 * selection dialog. Tapping the card area or the Open button calls finishWithResult, and
 * onDestroyView disposes the controller and cancels any pending load.
 */
package yo.host.ui.landscape.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import base.android.app.BaseFragment
import rs.lib.util.NumberFormatter
import shared.core.UiFlags
import shared.core.android.view.helper.LinkTextUtil
import shared.core.android.view.helper.ViewUtil
import shared.core.android.web.UrlOpener
import rs.core.i18n.Localizer
import rs.core.system.DebugFlags
import rs.core.system.event.TaskEvent
import rs.lib.mp.event.EventListener
import shared.lib.util.event.EventListeners
import yo.app.R
import yo.host.ui.landscape.NavigationClickListener
import yo.host.ui.landscape.binding.BindingController
import yo.host.ui.landscape.property.BindingDialogBuilder
import yo.host.ui.landscape.property.CheckedPropertyAdapter
import yo.host.ui.landscape.model.LandscapeItem
import yo.host.ui.landscape.organizer.state.BindingDialogState
import yo.host.ui.landscape.organizer.state.list.BindingState
import yo.lib.android.view.PropertyView
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifest
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask
import yo.lib.gl.stage.landscape.LandscapeViewInfo
import yo.lib.gl.stage.landscape.LandscapeViewManifest

class LandscapeCardScreenFragment : BaseFragment() {

    companion object {
        /**
         * The keys written here must match the ones read by the lazy properties below.
         * LandscapeCardFragment receives this same bundle, and finishWithResult copies all of it
         * into the result intent.
         */
        fun buildArgs(locationName: String, isGeoLocation: Boolean, landscapeItem: Parcelable): Bundle {
            val bundle = Bundle()
            bundle.putString("locationName", locationName)
            bundle.putBoolean("isGeoLocation", isGeoLocation)
            bundle.putParcelable("item", landscapeItem)
            return bundle
        }
    }

    /**
     * Runs once, when the load task finishes. On success it reads the info from the shared
     * LandscapeInfoCollection rather than from the task, and binds only if an entry for the id
     * exists. On failure nothing is bound. In every case loadTask is cleared, so onDestroyView
     * does not cancel a task that has already finished.
     */
    inner class LandscapeLoadListener(private val task: LandscapeManifestLoadTask) : EventListener<TaskEvent> {
        override fun onEvent(value: TaskEvent?) {
            if (task.isSuccess) {
                val info = LandscapeInfoCollection.geti().get(landscapeItem.landscapeId)
                if (info != null) {
                    bindManifest(info)
                }
            }
            loadTask = null
        }
    }

    /**
     * Throws on first access if the arguments lack "item", so the fragment cannot be built without
     * buildArgs.
     */
    private val landscapeItem: LandscapeItem by lazy {
        arguments?.getParcelable<LandscapeItem>("item") ?: throw IllegalStateException("Required value was null.")
    }

    /**
     * Applied while the card is visible. savedStatusBarColor keeps the colour that was in place
     * before doCreateView, so it can be restored on hide; below Lollipop it stays 0 and is never
     * used.
     */
    private val cardStatusBarColor = Color.BLACK
    private lateinit var toolbar: Toolbar
    private var savedStatusBarColor = 0
    private lateinit var bindingProperty: PropertyView
    private val bindingController = BindingController()
    private var dialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * getBoolean returns false when the key is absent, so this throws only when the arguments
     * bundle itself is null.
     */
    private val isGeoLocation: Boolean by lazy {
        arguments?.getBoolean("isGeoLocation") ?: throw IllegalStateException("Required value was null.")
    }

    /**
     * getString returns null for a missing key, so a bundle built without buildArgs throws here on
     * first access.
     */
    private val locationName: String by lazy {
        arguments?.getString("locationName") ?: throw IllegalStateException("Required value was null.")
    }

    fun clearViewCache() {
        var viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear()
        };

    };

    private lateinit var authorView: TextView
    private lateinit var nightView: AppCompatImageView
    private var loadTask: LandscapeManifestLoadTask? = null

    private var viewCache: HashMap<Any, Any>? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The same portrait lock is applied when the fragment is shown again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    };

    /**
     * Of the four menu items, only Share can become visible, and only when DebugFlags.isDebug is
     * set. makeToolbarTransparent runs again after inflation so that child views present after the
     * menu is added also get the transparent background.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.landscape_card_menu, menu)
        val editItem = menu.findItem(R.id.action_edit)
        editItem.title = Localizer.get("Edit")
        editItem.isVisible = false
        val shareItem = menu.findItem(R.id.action_share)
        shareItem.title = Localizer.get("Share")
        shareItem.isVisible = DebugFlags.isDebug
        val deleteItem = menu.findItem(R.id.action_delete)
        deleteItem.title = Localizer.get("Delete")
        deleteItem.isVisible = false
        val propsItem = menu.findItem(R.id.action_props)
        propsItem.title = Localizer.get("Properties")
        propsItem.isVisible = false
        makeToolbarTransparent()
    };

    override fun onDestroyView() {
        // Listeners are removed before cancel, so no finish signal can reach LandscapeLoadListener
        // after the views are gone, since that listener writes to authorView and nightView.
        this.bindingController.dispose()
        loadTask?.let {
            it.onFinishSignal.removeAll()
            it.cancel()
            loadTask = null
        };
        super.onDestroyView()
        clearViewCache();
    };


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onHiddenChanged(hidden: Boolean) {
        val activity = activity ?: throw IllegalStateException("Required value was null.")
        // When hidden, the status bar gets back the colour saved in doCreateView, and unspecified
        // releases the portrait lock. Showing the card again reapplies both.
        if (hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = savedStatusBarColor
            }
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = cardStatusBarColor
            }
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        };

    };

    /**
     * Only Share is handled here, and returning true marks it as consumed. Every other item goes
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_share) {
            return super.onOptionsItemSelected(item)
        }
        share()
        return true
    };

    override fun doCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val rootView = inflater.inflate(R.layout.landscape_card_fragment, viewGroup, false)
        val activity = activity ?: throw IllegalStateException("Required value was null.")
        // The host must be an AppCompatActivity, because setSupportActionBar needs one; any other
        // activity makes this cast throw.
        val appCompatActivity = activity as AppCompatActivity
        val toolbar: Toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)!!
        this.toolbar = toolbar
        appCompatActivity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(NavigationClickListener(getActivity()))
        toolbar.setBackgroundColor(ContextCompat.getColor(appCompatActivity, R.color.transparent_actionbar_color))
        makeToolbarTransparent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The current colour is read before it is overwritten; onHiddenChanged later restores
            // this saved value.
            savedStatusBarColor = appCompatActivity.window.statusBarColor
            appCompatActivity.window.statusBarColor = cardStatusBarColor
        }
        if (UiFlags.isHomeAsUpEnabled) {
            appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // The child card gets the same arguments bundle. replace keeps a single card fragment in
        // the container, even if the view is created again.
        val beginTransaction = childFragmentManager.beginTransaction()
        val arguments = arguments ?: throw IllegalStateException("Required value was null.")
        beginTransaction.replace(R.id.card_fragment, LandscapeCardFragment.newInstance(arguments))
        beginTransaction.commit()
        // A tap on the card area ends the screen in the same way as the Open button.
        rootView.findViewById<View>(R.id.card_fragment)!!.setOnClickListener {
            finishWithResult()
        }
        val landscapeId = landscapeItem.landscapeId;
        this.bindingProperty = rootView.findViewById<PropertyView>(R.id.landscape_binding)!!
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.base_content_margin);
        val bindingProperty = this.bindingProperty;
        bindingProperty.setTopBottomPadding(dimensionPixelSize)
        bindingProperty.setTitle(Localizer.get("Where to show the landscape?"))
        bindingProperty.setOnClickListener {
            bindingController.onPropertyClick()
        }

        // The title is set up to three times and the last one wins. Example: an item titled "Lake"
        // whose manifest is already cached with name "Lake Dawn" ends up showing "Lake Dawn".
        setTitle(Localizer.get("Landscape"))
        if (landscapeItem.hasTitle) {
            setTitle(landscapeItem.title);
        };
        val thumbsSection = rootView.findViewById<View>(R.id.thumb_section)
        ViewUtil.setVisible(thumbsSection, DebugFlags.isDebug)
        val starButton = rootView.findViewById<ToggleButton>(R.id.star_button)!!
        // Older platforms get an explicit selector background for the star toggle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            starButton.setBackgroundResource(R.drawable.ic_thumb_up_selector);
        };
        this.authorView = rootView.findViewById<TextView>(R.id.author)!!;
        this.nightView = rootView.findViewById<AppCompatImageView>(R.id.night)!!;
        val downloadsSection = rootView.findViewById<View>(R.id.downloads)!!
        // The downloads row is shown only when the item has downloads, and its text is the count
        // formatted by NumberFormatter.formatCount.
        ViewUtil.setVisible(downloadsSection, landscapeItem.hasDownloads)
        if (landscapeItem.hasDownloads) {
            val downloadsText = downloadsSection.findViewById<TextView>(R.id.text)!!
            downloadsText.text = NumberFormatter.formatCount(landscapeItem.downloadCount)
        };
        val button = rootView.findViewById<Button>(R.id.button)!!
        button.text = Localizer.get("Open")
        button.setOnClickListener {
            finishWithResult()
        }
        // A cached manifest lets the title appear right away. loadManifest still runs afterwards
        // and is what fills the author and night views.
        val info: LandscapeInfo? = LandscapeInfoCollection.geti().get(landscapeId)
        if (info?.hasManifest() == true) {
            val manifest: LandscapeManifest = info.manifest
            setTitle(manifest.name)
        }
        loadManifest()
        // The controller's inputs are set and both listeners are attached before start, so any
        // state that start emits reaches the views.
        bindingController.isGeoLocation = this.isGeoLocation
        bindingController.locationName = this.locationName;
        bindingController.onBindingChange.add(object : EventListener<BindingState> {
            override fun onEvent(value: BindingState?) {
                updateBindingView(value ?: throw IllegalStateException("Required value was null."));
            }
        });
        bindingController.onDialogChange.add(object : EventListener<BindingDialogState> {
            override fun onEvent(value: BindingDialogState?) {
                updateBindingDialog(value ?: throw IllegalStateException("Required value was null."));
            }
        });
        bindingController.start();
        return rootView;
    };

    private fun updateBindingView(state: BindingState) {
        ViewUtil.setVisible(bindingProperty, state.visible);
        bindingProperty.setSummary(state.summary)
    };

    /**
     * Handles four cases. An open dialog with a hidden state is dismissed. An open dialog with a
     * visible state only has its selection updated. With no dialog and a hidden state, nothing
     * happens. With no dialog and a visible state, a new dialog is built. Example: tapping row 2
     * calls selectItem(2); the controller emits a visible state with selectedIndex 2, which only
     * moves the check mark in the existing dialog.
     */
    private fun updateBindingDialog(state: BindingDialogState) {
        val openDialog = this.dialog
        if (openDialog != null && !state.visible) {
            openDialog.dismiss()
            dialog = null
            return
        };

        if (openDialog != null && state.visible) {
            val view = openDialog.listView
            // This cast relies on BindingDialogBuilder having installed a CheckedPropertyAdapter
            // on the dialog's list.
            val adapter = view.adapter as CheckedPropertyAdapter
            adapter.setSelectedIndex(state.selectedIndex)
            return
        };

        if (!state.visible) {
            return
        };

        val builder = BindingDialogBuilder();
        builder.setTitle(Localizer.get("Where to show the landscape?"));
        builder.setState(state);
        builder.onAccept.addOnce(EventListeners.create { _: Any? -> bindingController.onDialogAccept() })
        // The field is cleared before the controller is told. If onDialogDismiss emits a hidden
        // state, updateBindingDialog then takes the no-dialog path instead of dismissing a second
        // time.
        builder.onDismiss.addOnce(EventListeners.create { _: Any? ->
            this.dialog = null
            bindingController.onDialogDismiss()
        })
        builder.onItemSelected.add(EventListeners.create { index: Int? ->
            this.bindingController.selectItem(index ?: throw IllegalStateException("Required value was null."))
        })
        val activity = activity ?: throw IllegalStateException("Required value was null.")
        val newDialog = builder.build(activity);
        newDialog.show()
        // Stored only after show, so the dialog field refers only to a dialog that has been shown.
        this.dialog = newDialog;
    };

    /**
     * The author line appears only when the default view has a non-empty photoAuthor, and tapping
     * it opens that view's photoUrl. The night icon appears when any view has the ID_NIGHT id; a
     * null views list counts as none.
     */
    private fun bindManifest(landscapeInfo: LandscapeInfo) {
        val manifest: LandscapeManifest = landscapeInfo.manifest
        val defaultView: LandscapeViewManifest = manifest.defaultView
        val hasAuthor = defaultView.photoAuthor.length > 0
        authorView.visibility = if (hasAuthor) View.VISIBLE else View.GONE
        if (hasAuthor) {
            val photoUrl = defaultView.photoUrl
            LinkTextUtil.setLinkText(authorView, defaultView.photoAuthor) { _: View -> UrlOpener.open(photoUrl) }
        };

        val hasNightView = manifest.views?.any { it.id == LandscapeViewInfo.ID_NIGHT } == true
        nightView.visibility = if (hasNightView) View.VISIBLE else View.GONE
    };

    private fun loadManifest() {
        // loadTask is kept so that onDestroyView can cancel this task, and LandscapeLoadListener
        // clears it when the task finishes.
        val landscapeManifestLoadTask = LandscapeManifestLoadTask(landscapeItem.landscapeId)
        landscapeManifestLoadTask.onFinishSignal.addOnce(LandscapeLoadListener(landscapeManifestLoadTask))
        landscapeManifestLoadTask.start()
        loadTask = landscapeManifestLoadTask;
    };

    /**
     * The result carries the original arguments, plus bindingPropItem only when the controller
     * reports a change, with the landscape id parsed as the intent data. Finishing here closes the
     * whole hosting activity, not just this fragment.
     */
    private fun finishWithResult() {
        val intent = Intent()
        val arguments = arguments ?: throw IllegalStateException("Required value was null.")
        intent.putExtras(arguments)
        if (bindingController.isBindingChanged) {
            intent.putExtra("bindingPropItem", bindingController.getBindingPropItem())
        }
        intent.data = Uri.parse(landscapeItem.landscapeId)
        val activity = activity ?: throw IllegalStateException("Required value was null.")
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    };

    private fun share() {};

    /**
     * Only children present at call time are changed. The toolbar's own background gets a separate
     * colour in doCreateView, and toolbar must already be assigned there before this runs.
     */
    private fun makeToolbarTransparent() {
        val activity = activity ?: throw IllegalStateException("Required value was null.")
        for (i in 0 until toolbar.childCount) {
            toolbar.getChildAt(i).setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        };
    };
}
