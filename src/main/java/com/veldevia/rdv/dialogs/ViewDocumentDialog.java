/*
 * Shows the image file of the currently selected expense, with its document name, in a dialog
 * without a title bar. It reads Globals.selectedDespesa, so that must be set before construction.
 * The width follows the same portrait-tablet rule as the setup dialog. Tablets show the decoded
 * image at full size and other devices a 480×480 copy. Any failure, including a file that does not
 * decode, shows a placeholder drawable sized the same way.
 */
package com.veldevia.rdv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;

public class ViewDocumentDialog extends Dialog {

	public ViewDocumentDialog(Context c) {
		super(c);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_view_documento);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		boolean isPortrait = AndroidUtils.Device.isOrientationPortrait(getContext());
		boolean isTablet = AndroidUtils.Device.isLarge(this.getContext()) || AndroidUtils.Device.isXLarge(this.getContext());
		
		// Portrait on a large or extra-large screen gets 60% of the display width; everything else
		// gets 90%.
		if (isPortrait && isTablet) {
			lp.width = (int) (display.getWidth() * 0.6);
		} else {
			lp.width = (int) (display.getWidth() * 0.9);
		}
		
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
		ImageView iv = this.findViewById(R.id.ivDocument);

		TextView tvNomeDocumento = this.findViewById(R.id.tvDocumentName);
		tvNomeDocumento.setText(Globals.selectedDespesa.getDocDespesa());
		
		try {
			Bitmap bmp = BitmapFactory.decodeFile(Globals.selectedDespesa.getCaminhoArquivo());
			// A missing or unreadable file decodes to null without throwing; the fallback takes it.
			if (bmp == null)
				throw new IllegalStateException("Imagem não encontrada");
			// The 480×480 copy ignores the source aspect ratio and is scaled without filtering.
			if (isTablet)
				iv.setImageBitmap(bmp);
			else
				iv.setImageBitmap(Bitmap.createScaledBitmap(bmp, 480, 480, false));
		} catch (Exception e) {
			// The placeholder goes through the same tablet check, so the image area is sized alike
			// whether or not the document loaded.
			Bitmap bmp = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.sem_imagem)).getBitmap();
			if (isTablet)
				iv.setImageBitmap(bmp);
			else
				iv.setImageBitmap(Bitmap.createScaledBitmap(bmp, 480, 480, false));
		}
	}

}
