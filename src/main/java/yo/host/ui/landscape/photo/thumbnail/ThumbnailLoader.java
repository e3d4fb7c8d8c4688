/*
 * Loads landscape thumbnails into grid rows and one bitmap for a card, through Picasso requests
 * that are center-cropped to a square size and given rounded corners. The targets map records
 * which landscape each row target shows. When the base class reports through thumbnailEvents that
 * a thumbnail file was made, onThumbnailFile reloads every matching row and the pending bitmap
 * item from that file. setSize must be called before show or load, because both read size. After
 * release, the released flag stops new loads, and the map and the bitmap listeners are cleared.
 */
package yo.host.ui.landscape.photo.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.thumbnail.task.ThumbnailTask;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import rs.core.geom.Size;
import rs.core.net.NetworkMonitor;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import yo.app.R;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.photo.LandscapeThumbnailLoader;
import yo.host.ui.landscape.photo.view.ThumbnailTarget;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.skyeraser.core.CacheStorage;

/**
 * The concrete thumbnail loader. show() fills a grid row's target: with the thumbnail file made
 * earlier from the landscape's file, else from the item's URL (a local landscape falls back on its
 * file when the URL fails). load() delivers one thumbnail bitmap through bitmapSignal (the card).
 */
public class ThumbnailLoader extends LandscapeThumbnailLoader {
    public final Signal<Bitmap> bitmapSignal = new Signal<>();
    private final File cacheDir;
    private final RoundedCornersTransformation roundTransform;
    /**
     * One entry per target; putting the same recycled target in again replaces its earlier
     * landscape id.
     */
    private final Map<ThumbnailTarget, String> targets = new HashMap<>();
    private final EventListener<ThumbnailEvent> onThumbnailFile = this::onThumbnailFile;
    private Size size;
    /**
     * The item from the latest load call; onThumbnailFile compares it by identity, so only this
     * object gets the new file's bitmap.
     */
    private LandscapeItem bitmapItem;
    /**
     * Picasso keeps only weak references to targets, so this field keeps the bitmap target alive
     * until it fires.
     */
    private Target bitmapTarget;
    private boolean released;

    public ThumbnailLoader(Context context) {
        // withPicasso runs before the superclass constructor, so the Picasso singleton is set up
        // first.
        super(withPicasso(context));
        cacheDir = new CacheStorage(context).getCacheDir();
        int radius = context.getResources().getDimensionPixelSize(R.dimen.organizer_thumbnail_radius);
        roundTransform = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL);
        thumbnailEvents.add(onThumbnailFile);
    }

    public void setSize(Size size) {
        this.size = size;
        setSizeProvider(size);
    }

    /**
     * The thumbnail file that ThumbnailTask makes from this item's landscape at the current size.
     */
    public File getThumbnailFile(LandscapeItem item) {
        // Sizes are rounded, so a size of 180.6 by 180.6 names a 181 by 181 file.
        return ThumbnailTask.getThumbnailFile(cacheDir, item.landscapeId, Math.round(size.width), Math.round(size.height));
    }

    /** Shows the item's thumbnail in a row's target (a recycled target drops its earlier item). */
    public void show(int position, LandscapeItem item, ThumbnailTarget target) {
        // Cancelling first stops a slower, earlier request from filling a recycled row with
        // another item's image.
        getPicasso().cancelRequest(target.getImageView());
        target.hideProgress();
        target.setImageResource(R.drawable.landscape_thumb_placeholder);
        // A released loader still resets the row but starts no request.
        if (released) return;
        attachInfo(item);
        targets.put(target, item.landscapeId);
        File file = getThumbnailFile(item);
        // A file made earlier is used before any URL.
        if (file.isFile()) {
            target.load(request(Uri.fromFile(file).toString()), null);
            return;
        }
        if (item.thumbnailUrl == null) {
            // A local landscape without a thumbnail URL shows the file made from it.
            if (!isLocal(item)) return;
            item.thumbnailUrl = Uri.fromFile(file).toString();
        }
        // The base class loads the thumbnail, and the item now always has a URL here.
        requestThumbnail(position, item, target);
    }

    /** Loads one item's thumbnail bitmap and dispatches it through bitmapSignal. */
    public void load(final LandscapeItem item) {
        if (released) return;
        attachInfo(item);
        bitmapItem = item;
        File file = getThumbnailFile(item);
        if (file.isFile()) {
            loadBitmap(Uri.fromFile(file).toString(), item, false);
        } else if (item.thumbnailUrl != null && !(NetworkMonitor.isOffline() && LandscapeInfo.isRemote(item.thumbnailUrl))) {
            loadBitmap(item.thumbnailUrl, item, isLocal(item));
        } else if (isLocal(item)) {
            if (item.thumbnailUrl == null) item.thumbnailUrl = Uri.fromFile(file).toString();
            // Makes the thumbnail from the landscape's file; onThumbnailFile then loads it as the
            // bitmap, because bitmapItem is this item. With none of these branches, nothing is
            // dispatched.
            loadFileThumbnail(0, item);
        }
    }

    public void release() {
        released = true;
        // The bitmapSignal listeners are dropped, so a late Picasso callback reaches nobody.
        bitmapSignal.removeAll();
        if (bitmapTarget != null) getPicasso().cancelRequest(bitmapTarget);
        bitmapTarget = null;
        targets.clear();
        dispose(false);
    }

    private void loadBitmap(String url, final LandscapeItem item, final boolean fileFallback) {
        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bitmapSignal.dispatch(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // Only a local item's URL attempt falls back on making the file, and not after
                // release.
                if (fileFallback && !released) loadFileThumbnail(0, item);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        request(url).into(bitmapTarget);
    }

    private RequestCreator request(String url) {
        // Picasso's centerCrop needs the resize that follows; the placeholder shows until the
        // image arrives.
        return getPicasso().load(url)
                .centerCrop()
                .resize(Math.round(size.width), Math.round(size.height))
                .transform(roundTransform)
                .placeholder(R.drawable.landscape_thumb_placeholder);
    }

    private void onThumbnailFile(ThumbnailEvent event) {
        String url = Uri.fromFile(getThumbnailFile(event.item)).toString();
        for (Map.Entry<ThumbnailTarget, String> entry : targets.entrySet()) {
            // Every row currently mapped to this landscape loads the new file, so several rows
            // with one id all update.
            if (entry.getValue().equals(event.item.landscapeId)) entry.getKey().load(request(url), null);
        }
        if (event.item == bitmapItem) loadBitmap(url, event.item, false);
    }

    /**
     * Sets Picasso up with the app's context where its content provider did not (a host without
     * providers).
     */
    private static synchronized Context withPicasso(Context context) {
        try {
            // Picasso.get throws IllegalStateException when it has no context of its own, and only
            // then is a singleton built from the application context; the lock keeps two loaders
            // from both installing one.
            Picasso.get();
        } catch (IllegalStateException e) {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
        }
        return context;
    }

    private static void attachInfo(LandscapeItem item) {
        // Looked up only when missing, so an info that is already set is kept.
        if (item.info == null) item.info = LandscapeInfoCollection.geti().get(item.landscapeId);
    }

    private static boolean isLocal(LandscapeItem item) {
        // Local when the id itself is a content URL, or when the attached info's id is local;
        // without info, only the first test applies.
        return LandscapeInfo.isContentUrl(item.landscapeId) || (item.info != null && LandscapeInfo.isLocal(item.info.getId()));
    }
}
