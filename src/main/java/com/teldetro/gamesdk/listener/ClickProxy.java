/*
 * Wraps a click listener so that a click arriving sooner than the interval after the last accepted
 * click is dropped, and the optional IClickAgain callback is called instead.
 */
package com.teldetro.gamesdk.listener;

import android.view.View;

/**
 * 点击代理，在间隔时间内的重复点击不会触发原点击事件
 */
public class ClickProxy implements View.OnClickListener {
    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClick = 0;

    //间隔时间
    private long times = 1000L;
    private IClickAgain clickAgain;


    public ClickProxy(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public ClickProxy(View.OnClickListener onClickListener, long times, IClickAgain clickAgain) {
        this.onClickListener = onClickListener;
        this.times = times;
        this.clickAgain = clickAgain;
    }

    public ClickProxy(View.OnClickListener onClickListener, IClickAgain clickAgain) {
        this.onClickListener = onClickListener;
        this.clickAgain = clickAgain;
    }

    private final View.OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        // Example: with times 1000 and the last accepted click at 5000, a click at 5600 is dropped
        // (600 < 1000), while one at 6000 passes because the test is >=.
        if (System.currentTimeMillis() - lastClick >= times) {
            onClickListener.onClick(v);
            // Taken after the wrapped listener returns, so the interval is counted from the end of
            // handling.
            lastClick = System.currentTimeMillis();
        } else {
            if (clickAgain != null) {
                clickAgain.clickAgain();
            }
        }
    }

    public interface IClickAgain {
        void clickAgain();
    }
}
