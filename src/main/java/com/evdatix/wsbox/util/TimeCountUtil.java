/*
 * Counts down on a CountDownTimer and drives a resend-code button. On each tick the button is
 * disabled, shows the whole seconds left with the first two characters in red, and gets a
 * different background. On finish it is made clickable again with retry text. The caller starts it
 * with start(), inherited from CountDownTimer.
 */
package com.evdatix.wsbox.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.evdatix.wssucaik.R;

/**
 * Description:实现类似微信发送验证码签名那样的倒计时，主要实现类是CountDownTimer，这个类是安卓
 * 提供的一个倒计时工具类。
 */

public class TimeCountUtil extends CountDownTimer {

    /**
     * These fields are set only by the four-argument constructor.
     */
    private Button btn;
    private Activity mActivity;

    /**
     * Both durations are in milliseconds: the total countdown and the gap between onTick calls.
     * The activity supplies the resources that hold the two button backgrounds.
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval, Activity activity, Button button) {
        //参数依次为总时长,和计时的时间间隔
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        btn = button;
    }

    /**
     * Leaves btn and mActivity unset: the timer then only counts, and onTick and onFinish show nothing.
     */
    public TimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        if (btn == null) {
            return;
        }
        btn.setText("重新获取");
        // Clicking is allowed again only here, after every tick has disabled it.
        btn.setClickable(true);
        btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checknum_right_shape2));
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        if (btn == null) {
            return;
        }
        // Disabled on every tick, so the button cannot be pressed again before onFinish.
        btn.setClickable(false);
        // Integer division truncates, so 59999 ms left shows "59秒后可重发".
        btn.setText(millisUntilFinished / 1000 + "秒后可重发");
        btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.checknum_right_shape3));
        Spannable span = new SpannableString(btn.getText().toString());//获取按钮的文字
        // Colors the characters at indexes 0 and 1. For "59秒…" that is the number. For a
        // single-digit count such as "5秒…" it covers the digit and 秒.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//指定span颜色
        btn.setText(span);
    }
}
