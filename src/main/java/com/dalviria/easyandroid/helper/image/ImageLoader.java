/*
 * This is a fluent wrapper over Glide. A with factory binds a RequestManager, a load call creates
 * the RequestBuilder, the option methods configure that builder, and loadInto, into or intoTarget
 * start the request and record its target so that cancel can clear it. Calls must follow that
 * order, because every option is a no-op while no builder exists, and a second load replaces the
 * builder and drops the options set on the first. A null or finished Activity or Fragment leaves
 * the manager null, so the whole chain does nothing. The static pause and resume helpers pick the
 * Glide scope with the same preference rule as the constructors.
 */
package com.dalviria.easyandroid.helper.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.view.squareview.SquareImageView;

/**
 * <pre>
 * 基于 Glide 的图片加载封装, 配置项 glide_with_application_context 为 "0" 时使用传入的 Context/Activity/Fragment,
 * 否则使用 ApplicationContext
 * </pre>
 */
@SuppressLint("CheckResult")
public class ImageLoader {
    /**
     * The caller's application context. It reads the preference and serves as the Glide scope when
     * the preference is not "0".
     */
    private Context appContext;

    /**
     * Null when construction was skipped, and every load then leaves requestBuilder null.
     */
    private RequestManager requestManager;
    /**
     * Replaced by each load call. The option methods change it in place and discard Glide's return
     * value, which the CheckResult suppression on the class allows.
     */
    private RequestBuilder<Drawable> requestBuilder;
    // The target of the last into call, which cancel clears.
    private Target<Drawable> target;

    /**
     * True after any public constructor. In loadInto it decides whether a SquareImageView gets the
     * image size, while into ignores it.
     */
    private boolean adjustToSquare;

    private ImageLoader() {
    }

    public static void resumeRequests(final Context context) {
        if (context == null) {
            return;
        }
        // The setting defaults to "0" when absent, so by default the call goes through the given
        // Context. Any other stored value routes it through the application context. Each pause and
        // resume method and the constructor repeat this rule.
        if (TextUtils.equals(SharedPrefs.getString(context, "glide_with_application_context", "0"), "0")) {
            Glide.with(context).resumeRequests();
        } else {
            Glide.with(context.getApplicationContext()).resumeRequests();
        }
    }

    /**
     * Returns without effect when the fragment is detached or its activity is finishing. The
     * preference is read through the fragment's context.
     */
    public static void resumeRequests(final Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isActivityFinished(fragment.getActivity())) {
            return;
        }
        if (TextUtils.equals(SharedPrefs.getString(fragment.getContext(), "glide_with_application_context", "0"), "0")) {
            Glide.with(fragment).resumeRequests();
        } else {
            Glide.with(fragment.getActivity().getApplicationContext()).resumeRequests();
        }
    }

    public static void resumeRequests(final Activity activity) {
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (TextUtils.equals(SharedPrefs.getString(activity, "glide_with_application_context", "0"), "0")) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity.getApplicationContext()).resumeRequests();
        }
    }

    /**
     * Pausing and resuming must reach the same Glide scope. The shared preference rule keeps them
     * matched as long as the setting does not change between the two calls.
     */
    public static void pauseRequests(final Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.equals(SharedPrefs.getString(context, "glide_with_application_context", "0"), "0")) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context.getApplicationContext()).pauseRequests();
        }
    }

    public static void pauseRequests(final Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isActivityFinished(fragment.getActivity())) {
            return;
        }
        if (TextUtils.equals(SharedPrefs.getString(fragment.getContext(), "glide_with_application_context", "0"), "0")) {
            Glide.with(fragment).pauseRequests();
        } else {
            Glide.with(fragment.getActivity().getApplicationContext()).pauseRequests();
        }
    }

    public static void pauseRequests(final Activity activity) {
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        if (TextUtils.equals(SharedPrefs.getString(activity, "glide_with_application_context", "0"), "0")) {
            Glide.with(activity).pauseRequests();
        } else {
            Glide.with(activity.getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Each call builds a new loader, so options never carry over from one load chain to the next.
     */
    public static ImageLoader with(final Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(final Fragment fragment) {
        return new ImageLoader(fragment);
    }

    public static ImageLoader with(final Activity activity) {
        return new ImageLoader(activity);
    }

    private ImageLoader(final Context context) {
        if (context == null) {
            return;
        }
        this.appContext = context.getApplicationContext();
        // The preference is read through the application context. With "0" the manager is bound to
        // the given context, and otherwise to the application context.
        this.requestManager = Glide.with(TextUtils.equals(SharedPrefs.getString(appContext, "glide_with_application_context", "0"), "0") ? context : appContext);
        adjustToSquare=true;
    }

    private ImageLoader(final Fragment fragment) {
        // If the fragment is detached or its activity is finishing, the fields stay null and every
        // later call is a no-op.
        if (fragment == null || fragment.getActivity() == null || ActivityUtils.isActivityFinished(fragment.getActivity())) {
            return;
        }
        this.appContext = fragment.getActivity().getApplicationContext();
        this.requestManager = TextUtils.equals(SharedPrefs.getString(appContext, "glide_with_application_context", "0"), "0") ? Glide.with(fragment) : Glide.with(appContext);
        adjustToSquare=true;
    }

    private ImageLoader(final Activity activity) {
        if (activity == null || ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        this.appContext = activity.getApplicationContext();
        this.requestManager = TextUtils.equals(SharedPrefs.getString(appContext, "glide_with_application_context", "0"), "0") ? Glide.with(activity) : Glide.with(appContext);
        adjustToSquare=true;
    }

    /**
     * Each load overload replaces the current builder. Call the option methods after it, because
     * anything set earlier went to the previous builder or to nothing.
     */
    public ImageLoader load(@Nullable final Drawable drawable) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(drawable);
        }
        return this;
    }

    public ImageLoader load(@Nullable final String url) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(url);
        }
        return this;
    }

    public ImageLoader load(@Nullable final Bitmap bitmap) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(bitmap);
        }
        return this;
    }

    public ImageLoader load(@Nullable final Integer resourceId) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(resourceId);
        }
        return this;
    }

    /**
     * This generic model overload is for any type Glide can load, such as a Uri or File.
     */
    public ImageLoader load(@Nullable final Object model) {
        if (requestManager != null) {
            requestBuilder = requestManager.load(model);
        }
        return this;
    }

    /**
     * Takes effect only in loadInto, because into resizes a SquareImageView regardless.
     */
    public ImageLoader setAdjustToSquare(boolean adjustToSquare) {
        this.adjustToSquare = adjustToSquare;
        return this;
    }

    /**
     * Merges the given options into the current builder.
     */
    public ImageLoader apply(@NonNull final BaseRequestOptions<?> requestOptions) {
        if (requestBuilder != null) {
            requestBuilder.apply(requestOptions);
        }
        return this;
    }

    /**
     * Glide shows the fallback when the loaded model is null and the error drawable when the load
     * fails.
     */
    public ImageLoader fallback(final int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.fallback(resourceId);
        }
        return this;
    }

    public ImageLoader fallback(@Nullable final Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.fallback(drawable);
        }
        return this;
    }

    public ImageLoader error(final int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.error(resourceId);
        }
        return this;
    }

    public ImageLoader error(@Nullable final Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.error(drawable);
        }
        return this;
    }

    public ImageLoader placeholder(final int resourceId) {
        if (requestBuilder != null) {
            requestBuilder.placeholder(resourceId);
        }
        return this;
    }

    public ImageLoader placeholder(@Nullable final Drawable drawable) {
        if (requestBuilder != null) {
            requestBuilder.placeholder(drawable);
        }
        return this;
    }

    /**
     * Glide then decodes only static images, so an animated image shows as a still.
     * disableTransition below removes only the appearance animation.
     */
    public ImageLoader dontAnimate() {
        if (requestBuilder != null) {
            requestBuilder.dontAnimate();
        }
        return this;
    }

    public ImageLoader disableTransition() {
        if (requestBuilder != null) {
            requestBuilder.transition(GenericTransitionOptions.withNoTransition());
        }
        return this;
    }

    /**
     * Fixes the decode size in pixels instead of measuring the target. override(size) uses the
     * same value for both sides.
     */
    public ImageLoader override(final int width, final int height) {
        if (requestBuilder != null) {
            requestBuilder.override(width, height);
        }
        return this;
    }

    public ImageLoader override(final int size) {
        if (requestBuilder != null) {
            requestBuilder.override(size);
        }
        return this;
    }

    /**
     * Does the same as override(width, height) but returns nothing, so it cannot be chained.
     */
    public void setSize(final int width, final int height) {
        if (requestBuilder != null) {
            requestBuilder.override(width, height);
        }
    }

    public ImageLoader circleCrop() {
        if (requestBuilder != null) {
            requestBuilder.circleCrop();
        }
        return this;
    }

    public ImageLoader centerCrop() {
        if (requestBuilder != null) {
            requestBuilder.centerCrop();
        }
        return this;
    }

    public ImageLoader transform(@NonNull final Transformation<Bitmap> transforms) {
        if (requestBuilder != null) {
            requestBuilder.transform(transforms);
        }
        return this;
    }

    /**
     * Both varargs forms hand the array to Glide, which applies the transformations in order to
     * the loaded bitmap.
     */
    @SafeVarargs
    public final ImageLoader transforms(@NonNull final Transformation<Bitmap>... transforms) {
        if (requestBuilder != null) {
            requestBuilder.transforms(transforms);
        }
        return this;
    }

    @SafeVarargs
    public final ImageLoader transform(@NonNull final Transformation<Bitmap>... roundCornerTransforms) {
        if (requestBuilder != null) {
            requestBuilder.transform(roundCornerTransforms);
        }
        return this;
    }

    /**
     * listener replaces any listeners already on the builder, while addListener appends. loadInto
     * always appends its own listener.
     */
    public ImageLoader listener(@Nullable final RequestListener<Drawable> requestListener) {
        if (requestBuilder != null) {
            requestBuilder.listener(requestListener);
        }
        return this;
    }

    public ImageLoader addListener(@Nullable final RequestListener<Drawable> requestListener) {
        if (requestBuilder != null) {
            requestBuilder.addListener(requestListener);
        }
        return this;
    }

    /**
     * Runs the given request alongside the main one and shows its result until the main image
     * arrives.
     */
    public ImageLoader thumbnail(@Nullable final RequestBuilder<Drawable> requestBuilder) {
        if (this.requestBuilder != null) {
            this.requestBuilder.thumbnail(requestBuilder);
        }
        return this;
    }

    @SafeVarargs
    public final ImageLoader thumbnails(@Nullable final RequestBuilder<Drawable>... requestBuilders) {
        if (requestBuilder != null) {
            requestBuilder.thumbnail(requestBuilders);
        }
        return this;
    }

    /**
     * Loads the same model at sizeMultiplier times the target size as a quick preview. Glide
     * rejects multipliers outside 0 to 1.
     */
    public ImageLoader thumbnail(final float sizeMultiplier) {
        if (requestBuilder != null) {
            requestBuilder.thumbnail(sizeMultiplier);
        }
        return this;
    }

    /**
     * Only the options of the given builder are merged, and its model is not used.
     */
    public ImageLoader apply(@NonNull final RequestBuilder<Drawable> requestBuilder) {
        if (this.requestBuilder != null) {
            this.requestBuilder.apply(requestBuilder);
        }
        return this;
    }


    /**
     * Uses a raw type, and returns null when nothing has been loaded or construction was skipped.
     */
    public RequestBuilder getRequestBuilder() {
        if (this.requestBuilder != null) {
            return this.requestBuilder;
        }
        return null;
    }

    /**
     * Loads through Glide's own view target, which sizes the request to the view and displays the
     * drawable. The listener only adds side effects.
     */
    public void loadInto(final ImageView imageView) {
        if (requestBuilder != null && imageView != null) {
            target = requestBuilder.addListener(new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {

                    // For a SquareImageView, passes the intrinsic size so the view can adjust.
                    // This is skipped when adjustToSquare was set to false.
                    if (adjustToSquare&&imageView instanceof SquareImageView) {
                        ((SquareImageView) imageView).setImageSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    // Animated drawables are started so that they play once shown.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                    // Returning false lets Glide go on to set the drawable on the view, and true
                    // would skip that.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                    // Returning false lets Glide show the error or fallback drawable as usual.
                    return false;
                }
            }).into(imageView);
        }
    }

    public void into(final ImageView imageView) {
        if (requestBuilder != null && imageView != null) {
            // The CustomTarget is built without a size, so Glide loads at the original size unless
            // override was set. The view is made visible and filled by hand.
            target = requestBuilder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(resource);

                    // Unlike loadInto, the square sizing here does not check adjustToSquare.
                    if (imageView instanceof SquareImageView) {
                        ((SquareImageView) imageView).setImageSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }

                    if (resource instanceof Animatable) {

                        ((Animatable) resource).start();

                    }
                }

                // Nothing is done on clear, so the view keeps its last drawable.
                @Override
                public void onLoadCleared(@Nullable final Drawable placeholder) {
                }

            });

        }
    }

    public void intoTarget(final Target<Drawable> target) {
        if (requestBuilder != null && target != null) {
            // Records the caller's target so that cancel can clear it.
            this.target = requestBuilder.into(target);
        }
    }

    /**
     * Clears only the most recent target, and a loader that never reached an into call has none
     * and returns. target is set only when requestManager exists, so the clear call cannot meet a
     * null manager.
     */
    public void cancel() {

        if (target != null) {
            requestManager.clear(target);
        }
    }
}
