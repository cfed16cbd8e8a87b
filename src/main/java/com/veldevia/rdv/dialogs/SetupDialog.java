/*
 * Settings dialog that collects a server, a badge number, a CPF and an auto-sync interval in
 * minutes, then checks access with the server in the background. The constructor sizes the window
 * and loads saved preferences, or, when no code is stored, sets up a first login. saveSetup
 * validates the fields, stores the server and launches ValidaAcesso. On success that task stores
 * the user's data and restarts the sync alarm before closing the dialog. The seek-bar listener
 * writes minutos and onPostExecute reads it, while dao is created in onPreExecute and used on
 * success.
 */
package com.veldevia.rdv.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.veldevia.rdv.modelo.RdvFuncionario;

import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.services.SincronismoServiceReceiver;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;
import com.veldevia.rdv.util.Utils;

import java.util.Calendar;

public class SetupDialog extends Dialog {

	private Activity activity;
	private GenericDAO dao;

	private EditText edServer;
	private EditText edCracha;
	private EditText edCpf;	
	/**
	 * Taken once at construction, so the first-login summary record's timestamps are the time the
	 * dialog opened, not the time validation finished.
	 */
	private Calendar currentDate;
	private Context ctx;
	/**
	 * Null whenever no progress dialog is up; showProgressDialog only builds one when null and
	 * dismissProgressDialog resets it, so repeated calls never stack dialogs.
	 */
	private ProgressDialog mProgress;
	private SeekBar seekBar;
	private TextView tvTempoSinc;
	/**
	 * Interval in minutes, 0 to 60 given the seek bar's max.
	 */
	private int minutos;
	private ImageButton btSave;
	
	public SetupDialog(Context ctx, Activity activity) {
		super(ctx);
		this.ctx = ctx;
		this.activity = activity;
		// The back key cannot close the dialog; it is dismissed only after a successful
		// validation.
		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_config);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		boolean isPortrait = AndroidUtils.Device.isOrientationPortrait(getContext());
		boolean isTablet = AndroidUtils.Device.isLarge(this.getContext()) || AndroidUtils.Device.isXLarge(this.getContext());
		
		// Portrait on a large or extra-large screen takes 60% of the display width, anything else
		// 90%; e.g. a 1000 px wide display gives 600 or 900.
		if (isPortrait && isTablet) {
			lp.width = (int) (display.getWidth() * 0.6);
		} else {
			lp.width = (int) (display.getWidth() * 0.9);
		}

		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
		btSave = this.findViewById(R.id.btSave);
		edServer = this.findViewById(R.id.edServer);
		edCracha = this.findViewById(R.id.edCracha);
		edCpf = this.findViewById(R.id.edCpf);
		tvTempoSinc = this.findViewById(R.id.tvTempoSinc);
		seekBar = this.findViewById(R.id.seekBar);
		seekBar.setMax(60);
		currentDate = Calendar.getInstance();

		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				saveSetup();
			}
		});

		// An empty stored code is treated as a first login: the global flag checked in
		// onPostExecute is set to "S", the interval defaults to 30 and the server field is hidden.
		String code = SharedPreferencesManager.getStringPreference(this.getContext(), "codeKey");
		if (code.equals("")) {
			Globals.firstLogin = "S";
			minutos = 30;
			edServer.setVisibility(View.GONE);
		} else {
			edServer.setVisibility(View.VISIBLE);
			edServer.setText(SharedPreferencesManager.getStringPreference(this.getContext(), "serverKey"));
			edCracha.setText(SharedPreferencesManager.getStringPreference(this.getContext(), "codeKey"));
			edCpf.setText(SharedPreferencesManager.getStringPreference(this.getContext(), "passwordKey"));
			// The stored interval is in milliseconds, so dividing by 60,000 gives minutes, e.g.
			// 1,800,000 becomes 30; a stored 0 falls back to 30.
			minutos = (int) (SharedPreferencesManager.getLongPreference(this.getContext(), "auto_update_sync") / (60 * 1000));
			if (minutos == 0)
				minutos = 30;
		}

		String version = Utils.getVersionName(ctx);
		// Beta builds prefill the server field, replacing any stored server.
		if (version.contains("-beta")) {
			edServer.setText("fvH.veldevia.com.br");
		}
		
		// onProgressChanged keeps minutos equal to the bar's position, so onPostExecute schedules
		// whatever the bar was last set to.
		seekBar.setProgress(minutos);
		tvTempoSinc.setText(minutos + " Minutos");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvTempoSinc.setText(minutos + " Minutos");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	tvTempoSinc.setText(progress + " Minutos");
            	minutos = progress;
            }
        });

	}

	public void saveSetup() {
		if (validateFields()) {
			// Saved before the task starts because doInBackground reads the server back from
			// preferences, not from the field.
			SharedPreferencesManager.saveStringPreference(this.getContext(), "serverKey", edServer.getText().toString().trim());
			// The first character of the release string is parsed as the major version; both
			// branches start the same task with the badge and CPF text.
			if (Integer.parseInt(Build.VERSION.RELEASE.substring(0, 1)) > 5) {
				startAccessValidation();
			} else {
				new ValidaAcesso(this.getContext(), edCracha.getText().toString(), edCpf.getText().toString()).execute();
			}
		}
	}

	public void showProgressDialog() {
		if (mProgress == null) {
			mProgress = new ProgressDialog(ctx);
			mProgress.setTitle("Aguarde!");
			mProgress.setCancelable(false);
			mProgress.setIndeterminate(true);
			mProgress.setMessage("Validando acesso...");
			mProgress.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Checks run in order (server, badge, CPF present, CPF valid) and stop at the first failure,
	 * which puts an error on that field and focuses it.
	 */
	public boolean validateFields() {
		if (edServer.getText().toString().equals("")) {
			edServer.setError(this.getContext().getString(R.string.serverIsNull));
			edServer.requestFocus();
			return false;
		}
		if (edCracha.getText().toString().equals("")) {
			edCracha.setError(this.getContext().getString(R.string.user_is_null));
			edCracha.requestFocus();
			return false;
		}
		if (edCpf.getText().toString().equals("")) {
			edCpf.setError(this.getContext().getString(R.string.cpf_is_null));
			edCpf.requestFocus();
			return false;
		}
		if (!Utils.isCPF(edCpf.getText().toString())) {
			edCpf.setError(this.getContext().getString(R.string.cpf_incorrect));
			edCpf.requestFocus();
			return false;
		}
		return true;
	}

	// Valida o acesso do usuário em segundo plano
	class ValidaAcesso extends AsyncTask<Void, Integer, RdvFuncionario> {
		final Context context;
		private String cpf;
		private String cracha;
		private String msgValidacao;

		public ValidaAcesso(Context context, String cracha, String cpf) {
			this.context = context;
			this.cpf = cpf;
			this.cracha = cracha;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work; the dao it creates is needed only
			// on the success path.
			super.onPreExecute();
			showProgressDialog();
			dao = new GenericDAO();
		}

		@Override
		protected RdvFuncionario doInBackground(Void... arg0) {
			// The connection gets the stored server, the badge and the first six characters of the
			// CPF.
			ConnectionFactory.setParameter(SharedPreferencesManager.getStringPreference(context, "serverKey"), cracha, cpf.substring(0, 6));
			RdvFuncionario usuario = null;
			try {
				usuario = new UsuarioUpdater(context, cpf).validaUsuarioAcesso();
			} catch (Throwable e) {
				msgValidacao = e.getMessage();
			}
			return usuario;
		}

		@Override
		protected void onPostExecute(RdvFuncionario result) {
			// The progress dialog closes whether or not validation succeeded.
			dismissProgressDialog();
			if (result != null) {
				// Storing a non-empty code means the next time the dialog opens it loads the saved
				// fields instead of starting a first login.
				SharedPreferencesManager.saveStringPreference(context, "codeKey", String.valueOf(result.getNrMatricula()));

				// Salva a senha do usuario
				SharedPreferencesManager.saveStringPreference(ctx, "passwordKey", result.getCpf());
				SharedPreferencesManager.saveStringPreference(ctx, "emailKey", result.getDsEmail());
				SharedPreferencesManager.saveStringPreference(ctx, "userKey", result.getNome());

				// Only on a first login is the user saved locally and a summary record created,
				// with both version fields set to the installed version name.
				if (Globals.firstLogin.equals("S")) {
					PackageInfo pinfo = null;
					try {
						pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					dao.saveUsuario(result);
					Resumo resumo = new Resumo();
					resumo.setCdUsuario(String.valueOf(result.getNrMatricula()));
					resumo.setDtPrimeiroAcesso(currentDate.getTimeInMillis());
					resumo.setDtUltAtuBD(currentDate.getTimeInMillis());
					resumo.setVersaoAtual(pinfo.versionName);
					resumo.setVersaoInstalada(pinfo.versionName);
					resumo.save();
				} 
				// Minutes to milliseconds, e.g. 30 gives 1,800,000; a progress of 0 takes the 30 that
				// the next open would read it back as, not an alarm with no interval.
				int intervaloMs = ((minutos == 0 ? 30 : minutos) * (1000 * 60));
				// Stopped, then started under the same id, first firing one interval from now and
				// repeating at that interval.
				AndroidUtils.AlarmManager.stop(context, SincronismoServiceReceiver.class, AndroidUtils.ALARM_AUTO_UPDATE_ID);
				AndroidUtils.AlarmManager.start(context, SincronismoServiceReceiver.class, AndroidUtils.ALARM_AUTO_UPDATE_ID, System.currentTimeMillis() + intervaloMs, intervaloMs);
				Log.e("RDV", "Startou o servi\u00e7o de sincronismo autom\u00e1tico: em " + intervaloMs + " milissegundos");
				// Kept in milliseconds, which the constructor divides back into minutes.
				SharedPreferencesManager.saveLongPreference(ctx, "auto_update_sync", intervaloMs);
				SetupDialog.this.dismiss();
			} else {
				// On failure the dialog stays open so the user can correct the fields and try
				// again.
				Utils.mensagemErro("Atenção!", msgValidacao, getContext());
			}
		}
	}

	private void startAccessValidation() {
		new ValidaAcesso(this.getContext(), edCracha.getText().toString(), edCpf.getText().toString()).execute();
	}
}
