/*
 * Moves a ProcessButton toward 100 in steps of 10, waiting a random 0 to 999 ms between steps,
 * then calls the listener once.
 */
package com.veldevia.rdv.util;

import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {

    private OnCompleteListener mListener;
    private int mProgress;

    private Random random = new Random();

    public ProgressGenerator(OnCompleteListener listener) {
        mListener = listener;
    }

    public void start(final ProcessButton btn) {
        // Bound to the calling thread's Looper, so start must run on a thread that has one,
        // normally the main thread.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress += 10;
                btn.setProgress(mProgress);
                if (mProgress < 100) {
                    handler.postDelayed(this, generateDelay());
                } else {
                    mListener.onComplete();
                }
            }
        }, generateDelay());
    }

    private int generateDelay() {
        return random.nextInt(1000);
    }

    public interface OnCompleteListener {
        void onComplete();
    }

}
