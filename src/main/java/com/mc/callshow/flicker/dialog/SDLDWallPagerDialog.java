/*
 * Wallpaper prompt dialog built on SDLDBaseDialog, supplying its layout, a width scale of 0.8 and
 * no enter or exit animation, with both its explain and open views simply closing it.
 */
package com.mc.callshow.flicker.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.mc.callshow.flicker.R;

public class SDLDWallPagerDialog extends SDLDBaseDialog {
    public OnBZClickLisenter onBZClickLisenter;

    public SDLDWallPagerDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentViewId() {
        return R.layout.sd_dialog_wall_pager;
    }

    @Override
    public void init() {
        findViewById(R.id.explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null is returned for both animations, so whether any animation plays is left to
     * SDLDBaseDialog.
     */
    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public float setWidthScale() {
        return 0.8F;
    }

    /**
     * 设置监听回调
     */
    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }

    /**
     * Callback with no arguments for a wallpaper click, registered through setOnBZClickLisenter.
     */
    public interface OnBZClickLisenter {
        void onBzClick();
    }
}
