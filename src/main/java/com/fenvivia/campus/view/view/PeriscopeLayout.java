/*
 * Each addHeart call adds a new ImageView at the bottom center of the layout and animates it
 * independently. Over 1.5 s the heart rises, drifts sideways by a random amount and fades out. It
 * is removed from the layout when its animation ends.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvivia.campus.R;

import java.util.Random;

/**
 * 点赞时从底部飘起、渐隐的小心形。
 */
public class PeriscopeLayout extends RelativeLayout {

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.circle_praise_pressed);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // Rises by the layout's full height while drifting by a random fraction in [-0.5, 0.5) of
        // half the width; e.g. a width of 400 gives a drift between -100 and 100 px. Alpha falls
        // to 0 over 1500 ms.
        heart.animate()
                .translationY(-getHeight())
                .translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0f)
                .setDuration(1500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart at the end keeps finished hearts from piling up as
                        // children.
                        removeView(heart);
                    }
                })
                .start();
    }
}
