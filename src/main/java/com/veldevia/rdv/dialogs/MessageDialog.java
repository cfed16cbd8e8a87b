/*
 * Shows a white dialog at 90% of the screen width with a given title and message and a single Ok
 * button that closes it. It reuses the generic layout with the two-button footer hidden.
 */
package com.veldevia.rdv.dialogs;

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

public class MessageDialog extends Dialog{
    public MessageDialog(Context context, String title, String message) {
        super(context);
        // Only Ok closes it; outside touches and BACK do not cancel it.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_generic);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = (int)(display.getWidth() * 0.90);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvMessage = findViewById(R.id.tvMessage);

        LinearLayout footerTwoButtons = findViewById(R.id.footerTwoButtons);
        LinearLayout footerButton = findViewById(R.id.footerButton);
        Button btOk = findViewById(R.id.btOk);

        tvTitle.setText(title);
        tvMessage.setText(message);

        // The shared layout carries both footers; this dialog keeps only the single-button footer.
        footerTwoButtons.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
