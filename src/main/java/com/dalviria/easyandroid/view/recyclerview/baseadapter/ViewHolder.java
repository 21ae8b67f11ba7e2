/*
 * Wraps one inflated RecyclerView row and offers chainable setters that look up a child view by
 * id, apply one property and return this. Lookups go through findView, which caches each found
 * child in a SparseArrayCompat so repeated binds of a recycled holder skip findViewById. Each
 * setter does nothing when the id is not found in the row. The stored Context is used to inflate
 * rows and to resolve color resources.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.textcodec.TextHelper;

public class ViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Cache keyed by view id; it lives as long as the holder, so entries stay valid across rebinds
	 * of the same item view.
	 */
	private SparseArrayCompat<View> views;
	private Context context;

	public ViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		this.views = new SparseArrayCompat<View>();
	}

	/**
	 * Wraps an already created view instead of inflating one.
	 */
	public static ViewHolder wrap(Context context, View view) {
		return new ViewHolder(context, view);
	}

	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		// A miss stores null, so the next call finds null again and repeats the lookup.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked: a wrong target type shows up as ClassCastException where the
		// caller assigns the result, for example setText on an id that belongs to an ImageView.
		return (T) view;
	}


	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = findView(viewId);
		if(view!=null) {
			view.setText(text);
		}
		return this;
	}

	public ViewHolder setHtmlText(int viewId, CharSequence text) {
		TextView view = findView(viewId);
		if(view!=null) {
			TextHelper.setHtmlText(view,text);
		}
		return this;
	}

	public ViewHolder setProgress(int viewId, int progress) {
		ProgressBar view = findView(viewId);
		if(view!=null) {
			view.setProgress(progress);
		}
		return this;
	}


	/**
	 * The int is a string resource id, not a number to display.
	 */
	public ViewHolder setTextRes(int viewId, int text) {
		TextView view = findView(viewId);
		if(view!=null) {
			view.setText(text);
		}
		return this;
	}

	/**
	 * textColor is a packed ARGB color; use setTextColorRes for a color resource id.
	 */
	public ViewHolder setTextColor(int viewId, int textColor) {
		TextView view = findView(viewId);
		if(view!=null) {
			view.setTextColor(textColor);
		}
		return this;
	}

	public ViewHolder setTextColorRes(int viewId, int textColorRes) {
		TextView view = findView(viewId);
		if(view!=null) {
			// The resource id is turned into a color int with the stored context.
			view.setTextColor(ContextCompat.getColor(context, textColorRes));
		}
		return this;
	}

	public ViewHolder setTextSize(int viewId, int textDimen) {
		TextView view = findView(viewId);
		if(view!=null) {
			TextHelper.setTextSize(view, textDimen);
		}
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		View view = findView(viewId);
		if(view!=null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public static ViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
		// Passing parent with attachToRoot false applies the row's XML layout params without
		// attaching it; RecyclerView attaches the view itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new ViewHolder(context, itemView);
	}

	public ViewHolder setImageRes(int viewId, int resId) {
		ImageView view = findView(viewId);
		if(view!=null) {
			view.setImageResource(resId);
		}
		return this;
	}

	public ViewHolder setMax(int viewId, int max) {
		ProgressBar view = findView(viewId);
		if(view!=null) {
			view.setMax(max);
		}
		return this;
	}


	/**
	 * Behaves like findView and shares its cache.
	 */
	public <T extends View> T getView(int viewId) {
	    View view = views.get(viewId);
	    if (view == null) {
	        view = itemView.findViewById(viewId);
	        views.put(viewId, view);
	    }
	    return (T) view;
	}


	public ViewHolder setSpannedText(int viewId, CharSequence text){
	    TextView view = findView(viewId);
		if(view!=null) {
			TextHelper.setText(view, text);
		}
	    return this;
	}


	public ViewHolder setVisible(int viewId, boolean visible) {
	    View view = findView(viewId);

		if(view!=null) {
			// Hidden views use GONE, so they give up their space instead of leaving a blank area
			// as INVISIBLE would.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	    return this;
	}

	public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
	    ImageView view = findView(viewId);
	    if(view!=null) {
			view.setImageDrawable(drawable);
		}
	    return this;
	}

	public View getItemView() {
		return itemView;
	}

	public ViewHolder linkify(int viewId) {
		TextView view = findView(viewId);
		if(view!=null) {
			Linkify.addLinks(view, Linkify.ALL);
		}
		return this;
	}

	/**
	 * Appends to whatever text the view holds, including text left by an earlier bind of a
	 * recycled holder, so set the base text first.
	 */
	public ViewHolder appendText(int viewId, CharSequence text) {
		TextView view = findView(viewId);
		if(view!=null) {
			view.append(text);
		}
		return this;
	}

	public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		View view = findView(viewId);
		if(view!=null) {
			view.setBackgroundResource(backgroundRes);
		}
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = findView(viewId);
		if(view!=null) {
			view.setImageBitmap(bitmap);
		}
		return this;
	}

	public ViewHolder setRating(int viewId, float rating) {
		RatingBar view = findView(viewId);
		if(view!=null) {
			view.setRating(rating);
		}
		return this;
	}
	
	public ViewHolder setBackgroundColor(int viewId, int color) {
		View view = findView(viewId);
		if(view!=null) {
			view.setBackgroundColor(color);
		}
		return this;
	}
	
	public ViewHolder setSelected(int viewId,boolean b) {

		View view = findView(viewId);
		if(view!=null) {
			view.setSelected(b);
		}
		return this;
	}

	public ViewHolder setBackground(int viewId, Drawable background) {
		View view = findView(viewId);
		if(view!=null) {
			view.setBackground(background);
		}
		return this;
	}

	@SuppressLint("NewApi")
	public ViewHolder setAlpha(int viewId, float value) {
		View view = findView(viewId);
		if(view!=null) {
			view.setAlpha(value);
		}
		return this;
	}

	public ViewHolder setTypeface(Typeface tf, int... viewIds) {
		for (int viewId : viewIds) {
			TextView view = findView(viewId);
			if (view != null) {
				view.setTypeface(tf);
				// OR keeps the existing paint flags and adds subpixel text positioning.
				view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			}
		}
		return this;
	}

	public ViewHolder setProgressAndMax(int viewId, int progress, int max) {
		ProgressBar view = findView(viewId);
		if(view!=null) {
			// Max goes first because ProgressBar clamps progress to the current max: with max 100,
			// a new max of 200 and progress 150, setting progress first would leave it at 100.
			view.setMax(max);
			view.setProgress(progress);
		}
		return this;
	}

	public ViewHolder setRatingAndMax(int viewId, float rating, int max) {
		RatingBar view = findView(viewId);
		if(view!=null) {
			// Same order as setProgressAndMax, so the rating is applied against the new max.
			view.setMax(max);
			view.setRating(rating);
		}
		return this;
	}

	public ViewHolder setTag(int viewId, Object tag) {
		View view = findView(viewId);
		if(view!=null) {
			view.setTag(tag);
		}
		return this;
	}

	public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
		View view = findView(viewId);
		if(view!=null) {
			// Android requires key to be an application resource id and throws
			// IllegalArgumentException otherwise.
			view.setTag(key, tag);
		}
		return this;
	}

	public ViewHolder setChecked(int viewId, boolean checked) {
		// The view at viewId must implement Checkable, such as a CheckBox.
		Checkable view = findView(viewId);
		if(view!=null) {
			view.setChecked(checked);
		}
		return this;
	}

	public ViewHolder setClickListener(int viewId, View.OnClickListener listener) {
		View view = findView(viewId);
		if (view != null){
			view.setOnClickListener(listener);
		}
		return this;
	}

	public ViewHolder setTouchListener(int viewId, View.OnTouchListener listener)
	{
		View view = findView(viewId);
		if (view != null){
			// A touch listener that returns true consumes the event, so the view's own touch and
			// click handling does not run.
			view.setOnTouchListener(listener);
		}
		return this;
	}

	public ViewHolder setLongClickListener(int viewId, View.OnLongClickListener listener){

		View view = findView(viewId);
		if (view != null){
			view.setOnLongClickListener(listener);
		}
		return this;
	}
}
