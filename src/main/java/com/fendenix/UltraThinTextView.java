/*
 * Sets an ultra-light font from the app's assets in every constructor. The font is skipped in the
 * layout editor, which cannot load assets, and each instance loads its own Typeface from the asset
 * file.
 */
package com.fendenix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class UltraThinTextView extends TextView {

	public UltraThinTextView(Context context) {
		super(context);
		init();
	}

	public UltraThinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UltraThinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(getContext().getAssets(),
					"HELVETICANEUELTCOM-ULTLT_4.TTF");
			setTypeface(font);
		}
	}

}
