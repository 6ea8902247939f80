/*
 * Shows a non-cancelable, full-screen progress dialog whose title and subtitle use a font loaded
 * from the app's assets; one show method displays a title alone, the other a title with a
 * subtitle.
 */
package com.melrator.tradutor.android.app.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melrator.tradutor.android.app.R;

public class FullScreenProgressDialog extends Dialog {
    TextView mTitle;
    TextView mSubTitle;

    public FullScreenProgressDialog(Context context) {
        super(context, R.style.FullScreenProgressDialog);
        LayoutInflater li = getLayoutInflater();
        final View layout = li.inflate(R.layout.fullscreen_progress_dialog, null);
        mTitle = (TextView) layout.findViewById(R.id.textView_progress_title);
        mSubTitle = (TextView)layout.findViewById(R.id.textView_progress_subtitle);
		if (context != null){
			// The font file is read from assets each time a dialog is built.
			Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Handlee-Regular.ttf");
			mTitle.setTypeface(myCustomFont);
			mSubTitle.setTypeface(myCustomFont);
		}
        setContentView(layout);
        // Back presses and outside taps cannot dismiss it, so callers must dismiss it themselves.
        setCancelable(false);
		Window w = getWindow();
		if (w != null){
			// Stretches the window in both directions instead of letting it wrap the layout's
			// size.
			w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
    }

    public void show(final String text) {
        super.show();
        mTitle.setText(text);
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
        mSubTitle.setVisibility(View.INVISIBLE);
    }

    public void show(final String text, final String subtitle) {
        super.show();
        mTitle.setText(text);
        mSubTitle.setText(subtitle);
        mSubTitle.setVisibility(View.VISIBLE);
    }
}
