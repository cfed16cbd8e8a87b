/*
 * Stand-in for the old support library's ViewCompat: process-button 1.0.4 calls this one method
 * and nothing else of the support library. It hands on to androidx.core.view.ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
