/*
 * Login screen that checks the entered registration and password against local Usuario rows. A
 * match starts an endless progress animation on the button, and ProgressGenerator then calls
 * onComplete for the post-login work. On a first login, marked by Globals.firstLogin "S", that
 * work stores the user's email and name and schedules a location alarm. Every login updates the
 * access dates on the first Resumo and hands off to CarregaDados with PrincipalActivity as target.
 * With no stored user code, a welcome dialog leads to SetupDialog when a network connection
 * exists; otherwise the fields are prefilled.
 */
package com.veldevia.rdv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dd.processbutton.iml.ActionProcessButton;
import com.veldevia.rdv.dialogs.MessageDialog;
import com.veldevia.rdv.dialogs.SetupDialog;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.services.LocationServiceReceiver;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.CarregaDados;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.ProgressGenerator;
import com.veldevia.rdv.util.SharedPreferencesManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ProgressGenerator.OnCompleteListener {

    private RelativeLayout layout_login;
    private String user, password, userName, userEmail;
    private EditText edUser, edPassword;
    private TextView tvFooter;
    private ActionProcessButton btLogin;
    private AnimationSet set_animations;
    private ProgressGenerator progressGenerator;
    private Calendar currentDate;
    private ImageView logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);



        layout_login = findViewById(R.id.loginBackground);
        edUser = findViewById(R.id.edUser);
        edPassword = findViewById(R.id.edPassword);
        tvFooter = findViewById(R.id.tvYearPrati);
        btLogin = findViewById(R.id.btLogin);
        logo = findViewById(R.id.appDescLogo);

        // On a normal-size screen in landscape, the logo is given fixed layout params of 200 by
        // 100.
        if (AndroidUtils.Device.isNormal(this) && AndroidUtils.Device.isOrientationLandscape(this)) {
            logo.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            200,
                            100
                    )
            );
        }

        //iniciar animação de tela
        Animation fadeIn = AndroidUtils.Animations.FadeIn(1000);
        fadeIn.setStartOffset(0);
        set_animations = new AnimationSet(true);
        set_animations.addAnimation(fadeIn);
        layout_login.startAnimation(set_animations);

        Calendar calendar = Calendar.getInstance();
        progressGenerator = new ProgressGenerator(this);
        // The footer text is formatted with the current year.
        tvFooter.setText(getString(R.string.year_prati, calendar.get(Calendar.YEAR)));
        // ENDLESS mode shows an indeterminate progress on the button until the login work
        // completes.
        btLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        btLogin.setOnClickListener(this);

        AndroidUtils.hideKeyboard(edUser, this, getWindow());

        Globals.getInstance();
        String stored = SharedPreferencesManager.getStringPreference(LoginActivity.this, "codeKey");

        // An empty "codeKey" means no user code has been stored yet, so the welcome dialog opens;
        // otherwise firstLogin becomes "N", which makes onComplete skip the first-login setup.
        if(stored.equals("")){
            FirstLoginMessage dialog = new FirstLoginMessage(
                    LoginActivity.this,
                    getString(R.string.welcome),
                    getString(R.string.welcome_message)
            );
            dialog.show();
        }else{
            Globals.firstLogin = "N";
            edUser.setText(SharedPreferencesManager.getStringPreference(LoginActivity.this, "codeKey"));
            String pass = SharedPreferencesManager.getStringPreference(LoginActivity.this, "passwordKey").substring(0, 6);
            edPassword.setText(pass);
            edPassword.requestFocus();
        }

        // Taken when the screen opens; onComplete uses this moment, not the time of the login
        // click, as the current access date.
        currentDate = Calendar.getInstance();

        Globals.requestPermissions(this);
    }

    @Override
    public void onClick(View view) {
        signIn();
    }

    /**
     * Checks run in order: empty user, empty password, unknown registration, wrong password. Each
     * failure shakes the field and the logo, puts the reason on the button and sets progress to
     * -1. Only a full match starts progressGenerator, which leads to onComplete.
     */
    private void signIn(){
        password = edPassword.getText().toString();
        user = edUser.getText().toString();
        if (user.isEmpty()) {
            YoYo.with(Techniques.Shake).duration(700).playOn(edUser);
            YoYo.with(Techniques.Shake).duration(700).playOn(logo);
            btLogin .setText(R.string.user_is_null);
            btLogin.setProgress(-1);
        } else if (password.isEmpty()) {
            YoYo.with(Techniques.Shake).duration(700).playOn(edPassword);
            YoYo.with(Techniques.Shake).duration(700).playOn(logo);
            btLogin.setText(R.string.password_is_null);
            btLogin.setProgress(-1);
        }else {
            String password_user = null;
            List<Usuario> usuarios = Usuario.findWithQuery(Usuario.class, "Select * from Usuario where matricula = ?", user);
            if (usuarios != null && usuarios.size() > 0) {
                // If several rows share the registration, the values of the last one read are
                // kept.
                for (Usuario usu : usuarios) {
                    password_user = usu.getSenha();
                    userName = usu.getNome();
                    userEmail = usu.getEmail();
                }
            } else {
                YoYo.with(Techniques.Shake).duration(700).playOn(edUser);
                YoYo.with(Techniques.Shake).duration(700).playOn(logo);
                btLogin.setText(R.string.user_incorrect);
                btLogin.setProgress(-1);
                return;
            }

            // The stored password is compared with the typed one as plain strings.
            if (!password_user.equals(password)) {
                YoYo.with(Techniques.Shake).duration(700).playOn(edPassword);
                YoYo.with(Techniques.Shake).duration(700).playOn(logo);
                btLogin.setText(R.string.password_incorrect);
                btLogin.setProgress(-1);
            } else {
                progressGenerator.start(btLogin);
                btLogin.setText(R.string.validating_user_access);
            }
        }
    }

    /**
     * Runs after the progress animation started by a successful signIn finishes.
     */
    @Override
    public void onComplete() {

        if (Globals.firstLogin.equals("S")) {
            // SALVA O EMAIL DO USUARIO
            SharedPreferencesManager.saveStringPreference(LoginActivity.this, "stored_email", userEmail);
            SharedPreferencesManager.saveStringPreference(LoginActivity.this, "userKey", userName);

            // The GPS window is today from 08:00 to 18:00, stored as epoch-millisecond strings
            // alongside the interval.
            Calendar calendar_start_gps = Calendar.getInstance();
            calendar_start_gps.set(Calendar.HOUR_OF_DAY, 8);
            calendar_start_gps.set(Calendar.MINUTE, 0);
            calendar_start_gps.set(Calendar.SECOND, 0);
            calendar_start_gps.set(Calendar.MILLISECOND, 0);

            Calendar calendar_stop_gps = Calendar.getInstance();
            calendar_stop_gps.set(Calendar.HOUR_OF_DAY, 18);
            calendar_stop_gps.set(Calendar.MINUTE, 0);
            calendar_stop_gps.set(Calendar.SECOND, 0);
            calendar_stop_gps.set(Calendar.MILLISECOND, 0);

            // 2 * 60 * 1000 = 120000 ms, which is a two-minute location interval.
            long interval = 2 * 60 * 1000;
            SharedPreferencesManager.saveStringPreference(LoginActivity.this, "start_gps", String.valueOf(calendar_start_gps.getTimeInMillis()));
            SharedPreferencesManager.saveStringPreference(LoginActivity.this, "stop_gps", String.valueOf(calendar_stop_gps.getTimeInMillis()));
            SharedPreferencesManager.saveStringPreference(LoginActivity.this, "interval_gps", String.valueOf(interval));

            int identifier = 1763517;

            // The alarm targets LocationServiceReceiver, starts now and is passed the same
            // two-minute interval saved above.
            AndroidUtils.AlarmManager.start(LoginActivity.this, LocationServiceReceiver.class, identifier, System.currentTimeMillis(), interval);
        }

        List<Resumo> resumoList = Resumo.listAll(Resumo.class);

        if(resumoList != null){
            // apenas o primeiro resumo é atualizado
            Iterator<Resumo> iterator = resumoList.iterator();
            if(iterator.hasNext()){
                Resumo resumo = iterator.next();
                // A positive current date moves into the last-access date before the current one
                // is set to now; on the first run (0) only the current date is set.
                if(resumo.getDtAcessoAtual() > 0) {
                    resumo.setDtUltimoAcesso(resumo.getDtAcessoAtual());
                    resumo.setDtAcessoAtual(currentDate.getTimeInMillis());
                }else{
                    resumo.setDtAcessoAtual(currentDate.getTimeInMillis());
                }
                resumo.save();
            }
        }

        new CarregaDados(this, PrincipalActivity.class);
    }

    /**
     * Welcome dialog that can't be cancelled. It takes 60% of the display width on large or
     * extra-large screens in portrait and 90% elsewhere.
     */
    class FirstLoginMessage extends Dialog {
        public FirstLoginMessage (final Context context, String title, String message) {
            super(context);
            setCancelable(false);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.dialog_generic);

            Display display = this.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            boolean BigTablet = AndroidUtils.Device.isOrientationPortrait(getContext()) &&
                    (AndroidUtils.Device.isLarge(getContext()) ||
                            AndroidUtils.Device.isXLarge(getContext()));

            if (BigTablet) {
                params.width = (int) (display.getWidth() * 0.6);
            } else {
                params.width = (int) (display.getWidth() * 0.9);
            }
            this.getWindow().setAttributes(params);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            TextView tvTitle = this.findViewById(R.id.tvTitle);
            TextView tvMessage = findViewById(R.id.tvMessage);

            LinearLayout footerTwoButtons = this.findViewById(R.id.footerTwoButtons);
            LinearLayout footerButton = findViewById(R.id.footerButton);

            Button btOk = findViewById(R.id.btOk);

            tvTitle.setText(title);
            tvMessage.setText(message);

            // Only the single-button footer is shown, so OK is the only way out of the dialog.
            footerTwoButtons.setVisibility(View.GONE);
            footerButton.setVisibility(View.VISIBLE);

            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a connection, SetupDialog opens bound to this activity and the welcome
                    // closes; without one, a message appears and the welcome stays open.
                    if (AndroidUtils.Network.haveConnection(getContext())) {
                        SetupDialog setupDialog = new SetupDialog(getContext(), LoginActivity.this);
                        setupDialog.show();
                        dismiss();
                    } else {
                        MessageDialog md = new MessageDialog(
                                getContext(),
                                getContext().getString(R.string.attention),
                                getContext().getString(R.string.notHaveConnection)
                        );
                        md.show();
                    }
                }
            });
        }
    }
}
