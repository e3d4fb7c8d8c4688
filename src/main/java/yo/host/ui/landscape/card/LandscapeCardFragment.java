/*
 * Shows one landscape item as a card. The item comes from the "item" argument; its thumbnail is
 * loaded at grid-cell size and shown center-cropped in blurredCard, and only once that thumbnail
 * arrives is the full photo requested from the ArchivePhotoLoader. The photo's bitmap then goes
 * through setCardBitmap and applyBitmap into card, revealed by an animation. The two loaders are
 * linked by listeners on their bitmapSignal: ThumbnailCallback starts the photo load and
 * PhotoCallback shows the result. A thumbnail loader is made per view while the photo loader lives
 * with the fragment, and both are released when the view goes.
 */
package yo.host.ui.landscape.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import base.android.app.BaseFragment;
import base.ui.anim.view.RevealAnimation;

import rs.core.geom.Size;
import shared.lib.util.event.EventListeners;

import yo.app.R;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.photo.ArchivePhotoLoader;
import yo.host.ui.landscape.photo.ThumbnailGridSizer;
import yo.host.ui.landscape.photo.thumbnail.ThumbnailLoader;

public final class LandscapeCardFragment extends BaseFragment {
	static final KProperty[] cellHeightProperties;
	private HashMap viewCache;
	public static final Companion Companion;
	private ImageView blurredCard;
	private ImageView card;
	/**
	 * Created once with the fragment, unlike thumbnailLoader, which doCreateView makes anew for
	 * each view.
	 */
	private ArchivePhotoLoader photoLoader = new ArchivePhotoLoader();
	private LandscapeItem landscapeItem;
	private ThumbnailLoader thumbnailLoader;

	/**
	 * Static accessors let the local callback classes reach private fields; the blurredCard and
	 * landscapeItem accessors throw UninitializedPropertyAccessException while the field is unset,
	 * that is before doCreateView has assigned it.
	 */
	public static final ImageView getBlurredCard(LandscapeCardFragment fragment) {
		ImageView imageView = fragment.blurredCard;
		if (imageView != null) {
			return imageView;
		}
		Intrinsics.throwUninitializedPropertyAccessException("blurredCard");
		throw null;
	}

	public static final ArchivePhotoLoader getPhotoLoader(LandscapeCardFragment fragment) {
		return fragment.photoLoader;
	}

	public static final LandscapeItem getLandscapeItem(LandscapeCardFragment fragment) {
		LandscapeItem landscapeItem = fragment.landscapeItem;
		if (landscapeItem != null) {
			return landscapeItem;
		}
		Intrinsics.throwUninitializedPropertyAccessException("landscapeItem");
		throw null;
	}

	@Override
	public void doDestroy() {
		// With no thumbnail loader, that is when no view was ever created, this throws before
		// super.doDestroy runs; otherwise both loaders are released first.
		ThumbnailLoader thumbnailLoader2 = thumbnailLoader;
		if (thumbnailLoader2 != null) {
			thumbnailLoader2.release();
			photoLoader.release();
			super.doDestroy();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("thumbnailLoader");
			throw null;
		}
	}

	public static final void setCardBitmap(LandscapeCardFragment fragment, Bitmap bitmap) {
		fragment.applyBitmap(bitmap);
	}

	@Override
	public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View rootView = inflater.inflate(R.layout.card_fragment_layout, container, false);
		View findViewById = rootView.findViewById(R.id.blurred_card);
		Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.findViewById(R.id.blurred_card)");
		this.blurredCard = (ImageView) findViewById;
		View findViewById2 = rootView.findViewById(R.id.card);
		Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.findViewById(R.id.card)");
		this.card = (ImageView) findViewById2;
		// Both the arguments bundle and its "item" parcel are required; a missing one throws
		// IllegalStateException, as does a fragment with no activity.
		Bundle arguments = getArguments();
		if (arguments == null) {
			throw new IllegalStateException("Required value was null.");
		}
		Parcelable parcelable = arguments.getParcelable("item");
		if (parcelable != null) {
			this.landscapeItem = (LandscapeItem) parcelable;
			FragmentActivity activity = getActivity();
			if (activity != null) {
				this.thumbnailLoader = new ThumbnailLoader(activity);
				ThumbnailLoader thumbnailLoader2 = this.thumbnailLoader;
				if (thumbnailLoader2 != null) {
					// The thumbnail is requested as a square whose side is the grid column width,
					// e.g. a 320 px column gives a 320 by 320 size.
					thumbnailLoader2.setSize(new Size(getCellHeight(), getCellHeight()));
					// Shows the thumbnail blurred behind the card, then loads the full photo
					final class ThumbnailCallback extends Lambda implements Function1 {
						ThumbnailCallback() {
							super(1);
						}

						@Override
						public Object invoke(Object obj) {
							showThumbnail((Bitmap) obj);
							return Unit.INSTANCE;
						}

						/**
						 * A null thumbnail throws; a real one is shown and then triggers the full
						 * photo load, so the photo is requested only after a thumbnail arrives.
						 */
						public final void showThumbnail(Bitmap bitmap) {
							if (bitmap != null) {
								LandscapeCardFragment.getBlurredCard(LandscapeCardFragment.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
								LandscapeCardFragment.getBlurredCard(LandscapeCardFragment.this).setImageBitmap(bitmap);
								LandscapeCardFragment.getPhotoLoader(LandscapeCardFragment.this).loadPhoto(LandscapeCardFragment.getLandscapeItem(LandscapeCardFragment.this));
								return;
							}
							throw new IllegalStateException("Required value was null.");
						}
					}
					// The listener is attached before load() so a bitmap delivered during that
					// call is not missed.
					thumbnailLoader2.bitmapSignal.addListener(EventListeners.wrap(new ThumbnailCallback()));
					ThumbnailLoader thumbnailLoader3 = this.thumbnailLoader;
					if (thumbnailLoader3 != null) {
						LandscapeItem landscapeItem2 = this.landscapeItem;
						if (landscapeItem2 != null) {
							thumbnailLoader3.load(landscapeItem2);
							final class PhotoCallback extends Lambda implements Function1 {
								PhotoCallback() {
									super(1);
								}

								@Override
								public Object invoke(Object obj) {
									showPhoto((Bitmap) obj);
									return Unit.INSTANCE;
								}

								public final void showPhoto(Bitmap bitmap) {
									if (bitmap != null) {
										LandscapeCardFragment.setCardBitmap(LandscapeCardFragment.this, bitmap);
										return;
									}
									throw new IllegalStateException("Required value was null.");
								}
							}
							// The photo listener is registered here, but the photo load itself is
							// only started from ThumbnailCallback.
							photoLoader.bitmapSignal.addListener(EventListeners.wrap(new PhotoCallback()));
							Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
							return rootView;
						}
						Intrinsics.throwUninitializedPropertyAccessException("landscapeItem");
						throw null;
					}
					Intrinsics.throwUninitializedPropertyAccessException("thumbnailLoader");
					throw null;
				}
				Intrinsics.throwUninitializedPropertyAccessException("thumbnailLoader");
				throw null;
			}
			throw new IllegalStateException("Required value was null.");
		}
		throw new IllegalStateException("Required value was null.");
	}

	/**
	 * Same order each time: crop mode, bitmap, then the reveal animation on the card view; an
	 * unset card throws.
	 */
	private final void applyBitmap(Bitmap bitmap) {
		ImageView imageView = card;
		if (imageView != null) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageView imageView2 = card;
			if (imageView2 != null) {
				imageView2.setImageBitmap(bitmap);
				ImageView imageView3 = card;
				if (imageView3 != null) {
					new RevealAnimation(imageView3).start();
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("card");
					throw null;
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("card");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("card");
			throw null;
		}
	}

	/**
	 * Read through the lazy below, so the column width is computed from getActivity() on first use
	 * and cached afterwards.
	 */
	private final int getCellHeight() {
		return ((Number) cellHeightLazy.getValue()).intValue();
	}

	/** The Companion's factory as a static method, which Kotlin callers reach. */
	public static LandscapeCardFragment newInstance(Bundle bundle) {
		return Companion.newInstance(bundle);
	}

	public static final class Companion {

		/**
		 * Refuses a bundle without an "item" key with IllegalStateException, so fragments made
		 * here always carry the key doCreateView reads.
		 */
		public final LandscapeCardFragment newInstance(Bundle bundle) {
			Intrinsics.checkNotNullParameter(bundle, "args");
			LandscapeCardFragment landscapeCardFragment = new LandscapeCardFragment();
			if (bundle.containsKey("item")) {
				landscapeCardFragment.setArguments(bundle);
				return landscapeCardFragment;
			}
			throw new IllegalStateException("Check failed.");
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	static {
		// Metadata of the lazily computed cellHeight property
		KProperty[] properties = new KProperty[1];
		PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LandscapeCardFragment.class), "cellHeight", "getCellHeight()I");
		Reflection.property1(reference);
		properties[0] = reference;
		cellHeightProperties = properties;
		Companion = new Companion(null);
	}

	/**
	 * Created with the instance; the provider itself first runs at the first getCellHeight call,
	 * inside doCreateView.
	 */
	private final Lazy cellHeightLazy = LazyKt.lazy(new CellHeightProvider(this));

	final class CellHeightProvider extends Lambda implements Function0 {
		final LandscapeCardFragment fragment;

		CellHeightProvider(LandscapeCardFragment fragment) {
			super(0);
			this.fragment = fragment;
		}

		/**
		 * The thumbnail grid's column width serves as the cell height, and setSize uses it for
		 * both sides.
		 */
		public final int calculate() {
			return ThumbnailGridSizer.getColumnWidth(this.fragment.getActivity());
		}

		@Override
		public Object invoke() {
			return Integer.valueOf(calculate());
		}
	}

	public void clearViewCache() {
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
		// The next view makes its own thumbnail loader and photo listener.
		if (thumbnailLoader != null) thumbnailLoader.release();
		photoLoader.release();
	}
}
