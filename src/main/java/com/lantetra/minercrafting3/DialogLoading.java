/*
 * Builds a title-less loading dialog entirely in code: a large spinner with a white "Loading
 * Ads..." caption under it. The constructor removes the title bar before initViewDialog sets the
 * content view.
 */
package com.lantetra.minercrafting3;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogLoading extends Dialog {

    Context context;

    public DialogLoading(Context context) {
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
        // requestFeature only works before content is set, so it must come before initViewDialog
        // calls setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViewDialog(context);
    }

    private RelativeLayout rootView;
    private ProgressBar progress;
    private TextView txtLoad;

    /**
     * Converts density-independent pixels to whole screen pixels; for example, 40 dp at density
     * 2.0 gives 80 px, and 17 dp at density 1.5 gives 25.5, which rounds to 26.
     */
    private int dptopx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @SuppressLint("ResourceType")
    private void initViewDialog(Context context) {
        try {
            rootView = new RelativeLayout(context);
            ViewGroup.LayoutParams paramsroot = new ViewGroup.LayoutParams(dptopx(40), dptopx(40));
            rootView.setLayoutParams(paramsroot);

            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams paramprogress = new RelativeLayout.LayoutParams(dptopx(41), dptopx(41));
            paramprogress.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progress.setLayoutParams(paramprogress);
            // The caption's BELOW rule finds the spinner by this id; the ResourceType suppression
            // above allows a literal id.
            progress.setId(11);
            rootView.addView(progress);

            txtLoad = new TextView(context);
            RelativeLayout.LayoutParams paramstxtLoad = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The caption is centred in the parent, sits below the spinner, and has a 5 dp top
            // margin as a gap.
            paramstxtLoad.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            paramstxtLoad.addRule(RelativeLayout.BELOW, progress.getId());
            paramstxtLoad.setMargins(0, dptopx(5), 0, 0);
            txtLoad.setLayoutParams(paramstxtLoad);
            txtLoad.setText("Loading Ads...");
            txtLoad.setTextColor(Color.WHITE);
            txtLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rootView.addView(txtLoad);

            // Any exception while building the views is swallowed, and the dialog then shows with
            // no content.
            setContentView(rootView);
        } catch (Exception e) {
        }
    }


}
