/*
 * Binds the views of FilterVideoActivity's layout into its fields and sends clicks on the filter
 * button and the play/pause image to the activity's onClick. The constructor looks up every view
 * in source, so it must run before the activity reads those fields. unbind clears all ten fields
 * and detaches both listeners, and it can succeed only once per binding.
 */
package com.ui.audiovideoeditor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digitalmarketing.slideshowmakes.R;
import com.marvhong.videoeffect.GlVideoView;

public class FilterVideoActivity_ViewBinding implements Unbinder {
  private FilterVideoActivity target;

  /**
   * Kept so that unbind can detach the filter button's listener after the target's own field has
   * been nulled.
   */
  private View filterView;

  private View filterPlayPauseView;

  public FilterVideoActivity_ViewBinding(final FilterVideoActivity target, View source) {
    this.target = target;

    // Each required lookup throws if source lacks the id or the view has another type, so the
    // layout must contain all ten views.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsurfaceview, "field 'mSurfaceView'", GlVideoView.class);
    target.mRlVideo = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mRlVideo'", RelativeLayout.class);
    target.mLlTrimContainer = Utils.findRequiredViewAsType(source, R.id.ll_trim_container, "field 'mLlTrimContainer'", LinearLayout.class);
    target.mHsvEffect = Utils.findRequiredViewAsType(source, R.id.hsv_effect, "field 'mHsvEffect'", HorizontalScrollView.class);
    target.mLlEffectContainer = Utils.findRequiredViewAsType(source, R.id.ll_effect_container, "field 'mLlEffectContainer'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.btnfilter, "field 'filter' and method 'onClick'");
    target.filter = Utils.castView(view, R.id.btnfilter, "field 'filter'", Button.class);
    filterView = view;
    // The debouncing listener drops a repeat click that arrives before its reset runs. Both
    // buttons call the same target.onClick, passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.filter_PlayPause, "field 'filterPlayPause' and method 'onClick'");
    target.filterPlayPause = Utils.castView(view2, R.id.filter_PlayPause, "field 'filterPlayPause'", ImageView.class);
    filterPlayPauseView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textTimeSelection = Utils.findRequiredViewAsType(source, R.id.textTimeSelection, "field 'textTimeSelection'", TextView.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'textSize'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterVideoActivity target = this.target;
    // this.target is nulled before the fields are cleared, so a second unbind fails this check and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mRlVideo = null;
    target.mLlTrimContainer = null;
    target.mHsvEffect = null;
    target.mLlEffectContainer = null;
    target.filter = null;
    target.filterPlayPause = null;
    target.textTime = null;
    target.textTimeSelection = null;
    target.textSize = null;

    // Removing the listeners drops the anonymous objects that capture target, so these views no
    // longer reach the activity.
    filterView.setOnClickListener(null);
    filterView = null;
    filterPlayPauseView.setOnClickListener(null);
    filterPlayPauseView = null;
  }
}
