/*
 * Shows a non-cancelable, untitled confirmation dialog built on the generic layout, asking whether
 * to leave the app. Its width is 60% of the display on large or xlarge screens in portrait, and
 * 90% otherwise. Yes ends the process and No just closes the dialog.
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
import com.veldevia.rdv.util.AndroidUtils;

public class ExitDialog extends Dialog {

	public ExitDialog(Context context) {
		super(context);
		this.setCancelable(false);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
	
		this.setContentView(R.layout.dialog_generic);
		
		      Display display = getWindow().getWindowManager().getDefaultDisplay();
		      WindowManager.LayoutParams params = getWindow().getAttributes();

		      boolean portrait =  AndroidUtils.Device.isOrientationPortrait(getContext());
		      boolean tablet = (AndroidUtils.Device.isLarge(getContext()) || AndroidUtils.Device.isXLarge(getContext()));

		      if (portrait && tablet) {
		         // Example: on a 1000 px wide display this gives 600 px for a portrait tablet and
		         // 900 px otherwise.
		         params.width = (int) (display.getWidth() * 0.6);
		      }
		      else{
		         params.width = (int) (display.getWidth() * 0.9);
		      }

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
	      
	      tvTitle.setText(getContext().getString(R.string.exiApp));
	      tvMessage.setText(getContext().getString(R.string.questionSystemExit));
	      
	      // The layout holds both footers, so the two-button one is shown and the single-button
	      // one hidden.
	      footerTwoButtons.setVisibility(View.VISIBLE);
	      footerButton.setVisibility(View.GONE);
	      
	      btPositive.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ends the whole process at once with status 0, not just the current activity.
				System.exit(0);
			}
	      });
	      
	      btNegative.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
	      });
	}
}
