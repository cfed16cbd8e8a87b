/*
 * Main menu screen: onCreate runs entrance animations, shows the app version and, on a first
 * login, opens the import sync dialog. Each menu action records the wanted screen in
 * Globals.selectedViewInitial, then starts MainActivity or shows a dialog. onResume calls
 * checkViagensRecusadas every time the screen returns, which looks up refused trips not yet
 * corrected and offers to open the activity screen limited to them. dialogControl keeps those
 * prompts from stacking.
 */
package com.veldevia.rdv;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.dialogs.ExitDialog;
import com.veldevia.rdv.dialogs.SincronismoDialog;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrincipalActivity extends AppCompatActivity {

    private LinearLayout layoutButtons, layoutFooter;
    private RelativeLayout layoutHeader;
    private ImageView logoHeader, logoFooter;
    private TextView tvVersaoApp;
    private AnimationSet set_animations;
    private ViagemRecusadaDAO viagemRecusadaDAO;
    private ViagemDAO viagemDAO;
    private Dialog dialogControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_principal);
        viagemRecusadaDAO = new ViagemRecusadaDAO();
        viagemDAO = new ViagemDAO();

        this.layoutButtons = findViewById(R.id.layoutButtons);
        // The fixed durations replace whatever the animation resources define: two seconds for the
        // buttons, one second for header and footer.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        anim.setDuration(2000);
        layoutButtons.startAnimation(anim);

        this.layoutHeader = findViewById(R.id.imageHeader);
        this.logoHeader = findViewById(R.id.logoHeader);
        anim = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_top);
        anim.setDuration(1000);
        // Header and logo share one Animation instance so they slide in together; the footer pair
        // does the same with its own instance.
        layoutHeader.startAnimation(anim);
        logoHeader.startAnimation(anim);

        this.layoutFooter = findViewById(R.id.layoutFooter);
        this.logoFooter = findViewById(R.id.ivLogoFooter);
        anim = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
        anim.setDuration(1000);
        layoutFooter.startAnimation(anim);
        logoFooter.startAnimation(anim);

        this.tvVersaoApp = findViewById(R.id.tvVersaoApp);
        this.tvVersaoApp.setText(getString(R.string.appVersion, Utils.getVersionName(this)));

        // Globals.firstLogin must hold "S" exactly; the dialog is the same one openImport shows.
        if(Globals.firstLogin.equals("S")) {
            SincronismoDialog dialog = new SincronismoDialog(this, this, "IMP");
            dialog.show();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        checkViagensRecusadas();
    }



    public void openDespesas(View v){
        Globals.selectedViewInitial = Tela.DESPESA;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void openAtividades(View v){
        // With 100 or fewer entries in Globals.municipios an error message is shown instead of
        // starting MainActivity.
        if(Globals.municipios.size() <= 100){
            Utils.mensagemErro("Atenção", getString(R.string.noCities), this);
        } else {
            openAtividades(false);
        }
    }

    private void openAtividades(boolean somenteRecusadasPeriodo){
        Globals.selectedViewInitial = Tela.ATIVIDADE;
        Intent intent = new Intent(this, MainActivity.class);
        // The flag is false from the menu button and true only from the refused-trip prompt.
        intent.putExtra("somenteRecusadasPeriodo", somenteRecusadasPeriodo);
        startActivity(intent);
    }

    public void openDadosUsuario(View v){
        Globals.selectedViewInitial = Tela.DADOS_USUARIO;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void openSincronismo(View v){
        Globals.selectedViewInitial = Tela.SINCRONISMO;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void openImport(View v){
        // Unlike the other menu actions, import starts no activity and shows the sync dialog with
        // "IMP" directly.
        Globals.selectedViewInitial = Tela.IMPORTACAO;
        SincronismoDialog dialog = new SincronismoDialog(this, this, "IMP");
        dialog.show();
    }

    public void exitApp(View v){
        Globals.selectedViewInitial = Tela.SAIR_APP;
        ExitDialog dialog = new ExitDialog(this);
        dialog.show();
    }

    private void checkViagensRecusadas(){
        List<ViagemRecusada> listaViagensRecusadas = viagemRecusadaDAO.findViagensRecusadasSemCorrecao();

        if(listaViagensRecusadas != null && !listaViagensRecusadas.isEmpty()){
            // Skips when an earlier prompt is still on screen, since onResume runs again each time
            // the user comes back.
            if(dialogControl == null || !dialogControl.isShowing()){
                final Dialog dialog = new Dialog(this);
                dialogControl = dialog;

                View.OnClickListener btPositiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the activity screen with the refused-only flag set to true, then
                        // closes the prompt.
                        openAtividades(true);
                        dialog.dismiss();
                    }
                };

                View.OnClickListener btNegativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Corrigir depois" only closes the prompt, so it appears again on the
                        // next onResume while refused trips remain uncorrected.
                        dialog.dismiss();
                    }
                };

                int qtdViagensRecusadas = listaViagensRecusadas.size();

                // With several refused trips the message gives only the count, for example 3 gives
                // "Existem 3 lançamentos..."; with exactly one, the trip is loaded to show its
                // date and route.
                if(qtdViagensRecusadas > 1) {
                    Utils.showDialogOptions(dialog, "Viagens Recusadas", "Existem " + qtdViagensRecusadas + " lançamentos de viagens recusados, deseja corrigi-los agora?", "Corrigir depois", "Corrigir agora", btNegativeListener, btPositiveListener);
                } else {
                    ViagemRecusada viagemRecusada = listaViagensRecusadas.get(0);
                    Viagem viagem = viagemDAO.findViagemByIdViagem(viagemRecusada.getIdViagemRecusada());

                    // The date is formatted as dd/MM/yy, and each end of the route as "city/UF"
                    // through getDescricaoMunicipio.
                    Utils.showDialogOptions(dialog, "Viagem Recusada", "A viagem do dia " + new SimpleDateFormat("dd/MM/yy").format(viagem.getDtViagem()) + " de " + getDescricaoMunicipio(viagem.getCidadeInicial(), viagem.getUfInicial()) + " para " + getDescricaoMunicipio(viagem.getCidadeFinal(), viagem.getUfFinal()) + " foi recusada, deseja corrigi-la agora?", "Corrigir depois", "Corrigir agora", btNegativeListener, btPositiveListener);
                }
            }
        }
    }

    /**
     * Looks up cities by code and UF and returns the first match whose code differs from the fixed
     * value tested below, as "name/UF"; with no such match it returns an empty string.
     */
    private String getDescricaoMunicipio(String codMunicipio, String uf){
        List<Municipio> listMunicipio = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", codMunicipio, uf);

        for(Municipio municipio : listMunicipio){
            if(!municipio.getCodMunicipio().equals("00000000")){
                return municipio.getDescMunicipio() + "/" + municipio.getUfMunicipio();
            }
        }

        return "";
    }
}
