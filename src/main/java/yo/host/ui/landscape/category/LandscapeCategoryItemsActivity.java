/*
 * Hosts a single LandscapeCategoryItemsFragment in the fragment_container view of its layout and
 * forwards the launching intent's extras as that fragment's arguments, so it receives whatever the
 * caller put in the intent; the host's init task goes to the base class.
 */
package yo.host.ui.landscape.category;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import base.android.app.BaseFragmentActivity;

import yo.app.R;
import yo.host.Host;

public final class LandscapeCategoryItemsActivity extends BaseFragmentActivity<LandscapeCategoryItemsFragment> {
    public LandscapeCategoryItemsActivity() {
        super(Host.geti().initTask, R.id.fragment_container);
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.landscape_category_items_activity);
    }

    @Override
    protected LandscapeCategoryItemsFragment doCreateFragment(Bundle savedInstanceState) {
        LandscapeCategoryItemsFragment f = new LandscapeCategoryItemsFragment();
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        f.setArguments(intent.getExtras());
        return f;
    }
}
