/*
 * Hosts a single LandscapeCardScreenFragment in the fragment_container view of its layout and
 * hands the launching intent's extras to that fragment as its arguments; the host's init task goes
 * to the base class.
 */
package yo.host.ui.landscape.card;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import base.android.app.BaseFragmentActivity;

import yo.app.R;
import yo.host.Host;

public final class LandscapeCardActivity extends BaseFragmentActivity<LandscapeCardScreenFragment> {
    public LandscapeCardActivity() {
        super(Host.geti().initTask, R.id.fragment_container);
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.landscape_card_activity);
    }

    @Override
    protected LandscapeCardScreenFragment doCreateFragment(Bundle savedInstanceState) {
        LandscapeCardScreenFragment f = new LandscapeCardScreenFragment();
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        // An intent without extras gives the fragment null arguments.
        f.setArguments(intent.getExtras());
        return f;
    }
}
