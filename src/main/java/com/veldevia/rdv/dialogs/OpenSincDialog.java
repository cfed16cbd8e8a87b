/*
 * Asks whether to export data, in a non-cancelable dialog built on the generic layout with its
 * two-button footer. Yes starts a SincronismoDialog with "EXP" and the given activity when a
 * network connection is available, then closes this dialog. Without a connection this dialog stays
 * open and a MessageDialog appears on top. No just closes it.
 */
package com.veldevia.rdv.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.util.AndroidUtils;

public class OpenSincDialog extends Dialog{
    public OpenSincDialog(Context context, final Activity activity) {
        super(context);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        boolean isPortrait   = AndroidUtils.Device.isOrientationPortrait(getContext());
        boolean isTabletDevice = (AndroidUtils.Device.isLarge(getContext()) || (AndroidUtils.Device.isXLarge(getContext())));

        // Large or extra-large screens in portrait get 60% of the display width, anything else
        // 90%: a 1600 px wide portrait tablet gets 960 px, a 1080 px phone 972 px.
        if(isPortrait && isTabletDevice)
            params.width = (int)(display.getWidth() * 0.6);
        else
            params.width = (int)(display.getWidth() * 0.9);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvMessage = findViewById(R.id.tvMessage);

        LinearLayout footerTwoButtons = findViewById(R.id.footerTwoButtons);
        LinearLayout footerButton = findViewById(R.id.footerButton);
        Button btNegative = findViewById(R.id.btNegative);
        Button btPositive = findViewById(R.id.btPositive);

        btNegative.setText(getContext().getString(R.string.dont));
        btPositive.setText(getContext().getString(R.string.yes));

        tvTitle.setText(getContext().getString(R.string.dataExport));
        tvMessage.setText(getContext().getString(R.string.questionDataExport));

        footerTwoButtons.setVisibility(View.VISIBLE);
        footerButton.setVisibility(View.GONE);

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AndroidUtils.Network.haveConnection(getContext())) {
                    // The sync dialog is shown before this one is dismissed, and the activity is
                    // passed on to it.
                    new SincronismoDialog(getContext(), activity, "EXP").show();
                    dismiss();
                }else {
                    // This dialog is not dismissed here, so the user can try again after
                    // reconnecting or choose No.
                    new MessageDialog(getContext(), getContext().getString(R.string.attention),
                            getContext().getString(R.string.notHaveConnection)).show();
                }
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
