/*
 * Shows a modal, non-cancelable dialog that syncs local data with a server in the background and
 * reports progress through a bar, a percentage and a running text log. With tipoSinc "EXP" it
 * starts Upload at once, which selects pending local records, validates the user and posts each
 * record. With any other value it shows three checkboxes that choose what Download fetches and
 * saves locally. Download starts on its own on first login and otherwise when the button is
 * pressed. Both tasks append to the log through showMessage and stamp a date on the first Resumo
 * row when they succeed. When either finishes, sincConcluido becomes true and the next button
 * press runs CarregaDados and dismisses the dialog.
 */
package com.veldevia.rdv.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.veldevia.rdv.controle.DespesaRdv;
import br.com.veldevia.rdv.controle.PessoasEnvolvidas;
import br.com.veldevia.rdv.controle.ViagemRdv;
import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;
import br.com.veldevia.rdv.modelo.RdvCliente;
import br.com.veldevia.rdv.modelo.RdvConta;
import br.com.veldevia.rdv.modelo.RdvFuncionario;
import br.com.veldevia.rdv.modelo.RdvMunicipio;

import com.veldevia.rdv.PrincipalActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.dao.ReturnObjects;
import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.Updater;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.CarregaDados;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;
import com.veldevia.rdv.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SincronismoDialog extends Dialog {

    /**
     * Static, so every instance shares it: each constructor call replaces it, and both tasks read
     * it for every timestamp they write.
     */
    private static Calendar currentDate;
    /**
     * The button handler reads this to choose between starting an import and closing the dialog;
     * the constructor sets it false and only the tasks' onPostExecute set it true.
     */
    private boolean sincConcluido=true;

    private Activity activity;
    private TextView tvMessage, tvTitle, tvProgressao;
    private ProgressBar progressBar;
    private String tipoSinc;
    private Button btOk;
    private CheckBox cbClientes, cbGerais, cbConfig;
    private LinearLayout layoutChecks;

    public SincronismoDialog(final Context context, final Activity activity, String tipoSinc) {
        super(context);
        this.activity = activity;
        this.tipoSinc = tipoSinc;
        // Reset here so that, in import mode, the first button press starts Download instead of
        // closing the dialog.
        sincConcluido=false;
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sincronismo);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean isPortrait = AndroidUtils.Device.isOrientationPortrait(getContext());
        boolean isTablet = AndroidUtils.Device.isLarge(getContext()) || AndroidUtils.Device.isXLarge(getContext());

        // Large or extra-large screens in portrait get 60% of the display width and everything
        // else gets 90%; on a 1080 px wide display that is 648 px against 972 px.
        if (isPortrait && isTablet) {
            params.width = (int) (display.getWidth() * 0.6);
        } else {
            params.width = (int) (display.getWidth() * 0.9);
        }
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));


        progressBar = findViewById(R.id.progressBar);
        tvMessage = findViewById(R.id.tvMessage);
        tvTitle = findViewById(R.id.tvTitle);
        tvProgressao = findViewById(R.id.tvProgressao);
        btOk = findViewById(R.id.btOk);
        // Stays disabled until the user can start an import or a task has finished, so the dialog
        // cannot be closed mid-sync.
        btOk.setEnabled(false);
        layoutChecks = findViewById(R.id.layoutChecks);
        cbClientes = findViewById(R.id.cbClientes);
        cbGerais = findViewById(R.id.cbGerais);
        cbConfig = findViewById(R.id.cbConfig);
        // All groups start unchecked; only the first-login path below checks them for the user.
        cbClientes.setChecked(false);
        cbGerais.setChecked(false);
        cbConfig.setChecked(false);
        // Captured once, so every record sent and every Resumo date written by this dialog's task
        // carries the moment the dialog opened, not the moment of sending.
        currentDate = Calendar.getInstance();

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In import mode before completion a press starts Download; once a task has set
                // sincConcluido a press reloads through CarregaDados and closes.
                if(tipoSinc.equals("IMP") && !sincConcluido){
                    // Disabled right away so a second press cannot start another Download while
                    // this one runs; onPostExecute enables it again.
                    btOk.setEnabled(false);
                    btOk.setText("IMPORTANDO...");
                    new Download(context).execute();
                } else if(sincConcluido){
                    // Runs CarregaDados with the activity and PrincipalActivity before the dialog
                    // closes.
                    new CarregaDados(activity, PrincipalActivity.class);

                    dismiss();
                }
            }
        });

        // Only "EXP" exports, and it starts immediately with the checkboxes hidden; every other
        // value takes the import path.
        if (tipoSinc.equals("EXP")) {
            tvTitle.setText(context.getString(R.string.sincTitle));
            layoutChecks.setVisibility(View.GONE);
            progressBar.setProgress(0);
            new Upload(context, activity).execute();
        } else {
            layoutChecks.setVisibility(View.VISIBLE);
            tvTitle.setText(context.getString(R.string.downloadTitle));
            btOk.setText("Iniciar");

            // On first login all three groups are forced on and locked, and Download starts
            // without waiting for a press, so the button stays disabled until it finishes.
            if (Globals.firstLogin.equals("S")) {
                cbClientes.setEnabled(false);
                cbGerais.setEnabled(false);
                cbConfig.setEnabled(false);
                cbClientes.setChecked(true);
                cbGerais.setChecked(true);
                cbConfig.setChecked(true);
                new Download(context).execute();
            } else {
                btOk.setEnabled(true);
            }
        }

        final ScrollView sc = findViewById(R.id.scrollView);
        // Posted so the scroll happens after layout, when the content height is known and
        // FOCUS_DOWN can reach the bottom.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Appends rather than replaces, so callers put their own line breaks in the text. The update
     * is routed through runOnUiThread, which is what lets doInBackground call it from the worker
     * thread.
     */
    public void showMessage(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMessage.setText(tvMessage.getText().toString() + msg);
                tvMessage.requestLayout();
                tvMessage.postInvalidate();
            }
        });
    }

    /**
     * Runs the checked download steps in a fixed order after validating the user, saving each
     * result through the DAOs. It publishes fixed percentages along the way and returns false at
     * the first failure.
     */
    class Download extends AsyncTask<String, Integer, Boolean> {

        private GenericDAO dao = new GenericDAO();
        private ViagemRecusadaDAO viagemRecusadaDao = new ViagemRecusadaDAO();
        private ViagemDAO viagemDao = new ViagemDAO();
        private Context context;

        public Download(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            // The bar is indeterminate, so the percentages sent through publishProgress show as
            // motion only in tvProgressao.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setIndeterminate(true);
            tvProgressao.setText("0%");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Values arrive as fixed checkpoints rather than measured progress, so skipped groups
            // make the figure jump, for example from 30 straight to 80 when only the config group
            // is checked.
            progressBar.setProgress(values[0]);
            tvProgressao.setText(values[0] + "%");

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // The server, code and password come from shared preferences saved elsewhere; Upload
            // reads the same three keys.
            String serverKey = SharedPreferencesManager.getStringPreference(getContext(), "serverKey");
            String codeKey = SharedPreferencesManager.getStringPreference(getContext(), "codeKey");
            String passwordKey = SharedPreferencesManager.getStringPreference(getContext(), "passwordKey");
            // With no connection the task returns false at once; onPostExecute still runs and
            // marks the dialog complete without recording a date.
            if (!AndroidUtils.Network.haveConnection(context)) {
                showMessage("Não existe conexão com a internet, verifique!");
                return false;
            }

            publishProgress(10);
            // A password shorter than six characters (or none) is passed whole; the server then
            // refuses it and the failure is shown below.
            ConnectionFactory.setParameter(serverKey, codeKey, passwordKey.substring(0, Math.min(6, passwordKey.length())));
            showMessage("Validando acesso...\n");
            // UsuarioUpdater receives the full stored password, while ConnectionFactory above
            // receives at most its first six characters.
            UsuarioUpdater usuarioUpdater = new UsuarioUpdater(context, passwordKey);
            RdvFuncionario usuario = null;

            // Any Throwable during validation, errors included, is shown in the log and ends the
            // task with false.
            try {

                usuario = usuarioUpdater.validaUsuarioAcesso();

            } catch (Throwable e) {
                showMessage("Falha validar acesso: " + e.getMessage());
                return false;
            }

            publishProgress(30);

            if (usuario != null) {

                showMessage("Acesso Validado!\n");

                // The validated user is saved before any download, so it stays stored even if a
                // later step fails.
                dao.saveUsuario(usuario);

                // Steps run as clients, expenses, people, trips, refused trips, accounts and
                // municipalities; each returns at once when its checkbox is off. The first one to
                // throw stops the rest, and anything already saved stays saved.
                try {
                    downloadClientes();
                    downloadDespesas();
                    downloadPessoas();
                    downloadViagens();

                    downloadViagensRecusadas();
                    downloadContas();
                    downloadMunicipios();

                    //atualizando os dados referente ao servidor
                    if(!Utils.verificaDadosServidor(context))
                        Utils.atualizaDadosServidor(context, dao);

                } catch (Exception e) {
                    // The failing step has already written its own message to the log, so only
                    // false is returned here.
                    return false;
                }

                // Reaching 100 means every checked step finished without throwing.
                publishProgress(100);
            } else {
                // With no access nothing is downloaded, and the task fails.
                showMessage("Usuário não possui acesso!\n");
                return false;
            }

            return true;

        }

        /**
         * Runs only with the config group checked, and only while the Municipio table is empty:
         * the query with limit 1 returns zero or one row, so once any municipality is stored this
         * step is skipped on later imports.
         */
        private void downloadMunicipios() throws Exception {

            List<RdvMunicipio> municipioRdv;
            if(!cbConfig.isChecked())
                return;

            List<Municipio> municNoBanco = new ArrayList<>();
            municNoBanco = Municipio.findWithQuery(Municipio.class, "Select * from Municipio limit 1");

          if(municNoBanco.size()<=0) {
                Updater<RdvMunicipio[], RdvMunicipio> updater = new Updater<>(context);

               showMessage("\nEfetuando Download de Municípios...");

                try {
                    // The result is logged only when it is not null, but saveMunicipio receives it
                    // either way.
                    municipioRdv = updater.getEntities("/ws/municipios", RdvMunicipio[].class);
                    if (municipioRdv != null)
                      Log.e("RDV", "Municipios: " + municipioRdv.size());
                    dao.saveMunicipio(municipioRdv);
                } catch (Throwable e) {
                    showMessage("Falha download municípios: " + e.getMessage());
                   // Rethrown so doInBackground stops the remaining steps and returns false.
                   throw e;
                }

                showMessage("Municípios Ok!\n");
            }
        }

        /**
         * Also tied to the config group, but unlike municipalities, accounts are fetched and saved
         * on every import where that group is checked.
         */
        private void downloadContas() throws Exception {

            List<RdvConta> contas;
            if(!cbConfig.isChecked())
                return;

            Updater<RdvConta[], RdvConta> updater = new Updater<>(context);

            showMessage("\nEfetuando Download de Contas...");

            try {
                // A null result skips saving but still counts as success, so the log reports Ok.
                contas = updater.getEntities("/ws/contas", RdvConta[].class);
                if (contas != null)
                    dao.saveContas(contas);
            } catch (Throwable e) {
                showMessage("Falha download Contas: " + e.getMessage());
                throw e;
            }

            showMessage("Contas Ok!\n");

            // Checkpoint 80 is the last one before 100, since the municipalities step that follows
            // publishes nothing.
            publishProgress(80);

        }

        /**
         * Controlled by its own checkbox, so clients can be refreshed without the general data;
         * publishes checkpoint 40.
         */
        private void downloadClientes() throws Exception {
            List<RdvCliente> clientes;

            if(!cbClientes.isChecked())
                return;

            Updater<RdvCliente[], RdvCliente> updater = new Updater<>(context);
            showMessage("\nEfetuando Download de Clientes...");
            try {
                clientes = updater.getEntities("/ws/clientes", RdvCliente[].class);
                if (clientes != null)
                    dao.saveCliente(clientes);
            } catch (Throwable e) {
                showMessage("Falha download clientes: " + e.getMessage());
                throw e;
            }
            showMessage("Clientes Ok!\n");
            publishProgress(40);
        }

        /**
         * Part of the general-data group, as are people, trips and refused trips; publishes
         * checkpoint 50.
         */
        private void downloadDespesas() throws Exception {

            List<DespesaRdv> despesasRdv;
            if(!cbGerais.isChecked())
                return;

            Updater<DespesaRdv[], DespesaRdv> updater = new Updater<>(context);

            showMessage("\nEfetuando Download de Despesas...");

            try {
                despesasRdv = updater.getEntities("/ws/despesas", DespesaRdv[].class);
                if (despesasRdv != null)
                    dao.saveDespesas(despesasRdv);
            } catch (Throwable e) {
                showMessage("Falha download Despesas: " + e.getMessage());
                throw e;
            }

            showMessage("Despesas Ok!\n");

            publishProgress(50);
        }

        /**
         * Same pattern as expenses: fetch the array, save it when not null, rethrow any failure;
         * publishes checkpoint 60.
         */
        private void downloadPessoas() throws Exception {

            List<PessoasEnvolvidas> pessoasRdv;
            if(!cbGerais.isChecked())
                return;

            Updater<PessoasEnvolvidas[], PessoasEnvolvidas> updater = new Updater<>(context);

            showMessage("\nEfetuando Download de Pessoas...");

            try {
                pessoasRdv = updater.getEntities("/ws/pessoas", PessoasEnvolvidas[].class);
                if (pessoasRdv != null)
                    dao.savePessoas(pessoasRdv);
            } catch (Throwable e) {
                showMessage("Falha download Pessoas: " + e.getMessage());
                throw e;
            }

            showMessage("Pessoas Ok!\n");

            publishProgress(60);

        }

        /**
         * A null result skips both the refusal check and the save, but the step still reports Ok
         * and publishes checkpoint 70.
         */
        private void downloadViagens() throws Exception {

            if(!cbGerais.isChecked())
                return;

            List<ViagemRdv> viagensRdv;

            Updater<ViagemRdv[], ViagemRdv> updater = new Updater<>(context);

            showMessage("\nEfetuando Download de Viagens...");

            try {
                viagensRdv = updater.getEntities("/ws/viagens", ViagemRdv[].class);
                // verifica viagens recusadas antes de salvar as viagens
                if (viagensRdv != null)
                    for(ViagemRdv viagem : viagensRdv)
                        viagemRecusadaDao.checkNovaViagemRecusada(viagem);

                if (viagensRdv != null)
                    viagemDao.saveViagens(viagensRdv);

            } catch (Throwable e) {
                showMessage("Falha download Viagens: " + e.getMessage());
                throw e;
            }

            showMessage("Viagens Ok!\n");

            publishProgress(70);
        }

        /**
         * Runs right after the trips step and publishes the same checkpoint 70, so the figure does
         * not move between the two; its success message also reuses the trips text.
         */
        private void downloadViagensRecusadas() throws Exception {

            List<ViagemRecusadaRdv> viagensRecusRdv;
            if(!cbGerais.isChecked())
                return;

            Updater<ViagemRecusadaRdv[], ViagemRecusadaRdv> updater = new Updater<>(context);

            showMessage("\nEfetuando Download de Viagens Recusadas...");

            try {
                viagensRecusRdv = updater.getEntities("/ws/viagensRecusadas", ViagemRecusadaRdv[].class);
                if (viagensRecusRdv != null)
                    viagemRecusadaDao.saveViagensRecusada(viagensRecusRdv);
            } catch (Throwable e) {
                showMessage("Falha download Viagens Recusadas: " + e.getMessage());
                throw e;
            }

            showMessage("Viagens Ok!\n");

            publishProgress(70);

        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            // Hidden whether or not the import succeeded; the title and button below tell the user
            // the task has ended.
            progressBar.setVisibility(View.GONE);

            List<Resumo> listaResumo = Resumo.listAll(Resumo.class);
            // A failed import records no date and keeps the first login, so it runs again.
            if (sucesso && listaResumo != null)
                for (Resumo resumo : listaResumo) {

                    // All three groups checked sets the full-database date, and exactly one
                    // checked sets that group's own date. Any two checked match none of these
                    // branches, so the row is saved unchanged; for example, clients plus general
                    // data writes no date.
                    if (cbClientes.isChecked() && cbGerais.isChecked() && cbConfig.isChecked()) {
                        resumo.setDtUltAtuBD(currentDate.getTimeInMillis());
                    } else {

                        if (cbClientes.isChecked() && !cbGerais.isChecked() && !cbConfig.isChecked()) {
                            resumo.setDtAtuClientes(currentDate.getTimeInMillis());
                        }

                        if (!cbClientes.isChecked() && cbGerais.isChecked() && !cbConfig.isChecked()) {
                            resumo.setDtUltAtuDados(currentDate.getTimeInMillis());
                        }

                        if (!cbClientes.isChecked() && !cbGerais.isChecked() && cbConfig.isChecked()) {
                            resumo.setDtAtuConfig(currentDate.getTimeInMillis());
                        }

                    }

                    resumo.save();
                    // Only the first Resumo row is updated; any further rows keep their old dates.
                    break;
                }

            // Set even after a failure, so the button now closes the dialog instead of retrying
            // the import.
            sincConcluido=true;
            btOk.setEnabled(true);
            btOk.setText("Ok");
            tvTitle.setText(context.getString(R.string.completed));
            if (sucesso)
                Globals.firstLogin = "N";

        }
    }

    /**
     * Exports local records still waiting to be sent, one request per record with a one-second
     * pause between them. The records are selected before the task starts and sent after the user
     * is validated, always in the order expenses, people, refused trips, trips.
     */
    class Upload extends AsyncTask<String, Integer, Boolean> {

        private List<Despesa> despesas;
        private List<Pessoa> pessoas;
        private List<Viagem> viagens;
        private List<ViagemRecusada> viagensRecusadas;
        private Context context;
        private Activity activity;

        public Upload(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the lists are fixed before sending
            // starts: expenses with status P, people with status N, trips with status C and
            // refused trips not yet synchronized.
            despesas = Despesa.findWithQuery(Despesa.class, "Select * from Despesa where status_despesa = 'P'");
            pessoas = Pessoa.findWithQuery(Pessoa.class, "Select * from Pessoa where status = 'N'");
            viagens = Viagem.findWithQuery(Viagem.class, "Select * from Viagem where status = 'C'");
            viagensRecusadas = ViagemRecusada.findWithQuery(ViagemRecusada.class, "select * from viagem_recusada where sincronizado = 0 ");

            progressBar.setVisibility(View.VISIBLE);
            // The maximum counts the expenses, people and trips plus 2 for the starting count;
            // with 3 expenses, 1 person and 2 trips it is 8. Refused trips also advance the count
            // but are not included here.
            progressBar.setMax(despesas.size() + pessoas.size() + viagens.size() + 2);
            progressBar.setIndeterminate(true);
            // Upload reports no percentage, so the text next to the bar is hidden.
            tvProgressao.setVisibility(View.GONE);

            Globals.requestPermissions(activity);


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts at 2 to match the 2 added to the bar's maximum, and is published once access
            // is validated.
            int count = 2;

            String serverKey = SharedPreferencesManager.getStringPreference(getContext(), "serverKey");
            String codeKey = SharedPreferencesManager.getStringPreference(getContext(), "codeKey");
            String passwordKey = SharedPreferencesManager.getStringPreference(getContext(), "passwordKey");

            if (!AndroidUtils.Network.haveConnection(context)) {
                showMessage("Não existe conexão com a internet, verifique!");
                return false;
            }

            // As in Download, a password shorter than six characters is passed whole.
            ConnectionFactory.setParameter(serverKey, codeKey, passwordKey.substring(0, Math.min(6, passwordKey.length())));

            showMessage("Validando acesso...\n");

            UsuarioUpdater usuarioUpdater = new UsuarioUpdater(context, passwordKey);
            RdvFuncionario usuario = null;

            try {

                usuario = usuarioUpdater.validaUsuarioAcesso();

            } catch (Throwable e) {
                showMessage("Falha validar acesso: " + e.getMessage());
                return false;
            }

            if (usuario != null) {
                showMessage("Acesso Validado!\n");
                publishProgress(count);

                // Each send method catches its own failures and returns normally, so a failure in
                // one group ends only that group's loop. The next group still runs and the task
                // still returns true. Each method returns the count after its last record, and
                // that count is passed to the next.
                try {

                    count = sendDespesas(count);
                    count = sendPessoas(count);

                    count = sendViagemRecusada(count);
                    sendViagem(count);
                } catch (Exception e) {
                    return false;
                }

            } else {
                showMessage("Usuário não possui acesso!\n");
                return false;
            }

            return true;
        }

        /**
         * Each pending expense is marked E with the dialog's date and sent, then saved locally
         * only after the request returns, so an expense whose send fails stays P in the database.
         * An expense whose file path points to a missing file is skipped without a pause and stays
         * P for the next export.
         */
        private int sendDespesas(int count) {

            try {

                Updater updater = new Updater<>(context);

                if (despesas != null && !despesas.isEmpty()) {

                    showMessage("\nEnviando Despesas...");

                    for (Despesa despesa : despesas) {

                        try {

                            if (despesa.getCaminhoArquivo() != null && !new File(despesa.getCaminhoArquivo()).exists())
                                continue;

                            despesa.setDtEnvio(currentDate.getTimeInMillis());
                            despesa.setStatusDespesa("E");

                            updater.sendEntities("/ws/sendDespesa", ReturnObjects.getDespesaRDV(despesa, context));


                            despesa.save();

                            count++;
                            // The one-second pause per record means five expenses take at least
                            // five seconds, on top of the requests themselves.
                            Thread.sleep(1000L);
                            publishProgress(count);

                        } catch (Throwable e) {
                            showMessage("Falha enviando despesas: " + e.getMessage());
                            // Rethrown to the outer catch, which ends the loop for the remaining
                            // expenses and returns the count reached so far.
                            throw e;
                        }
                    }

                    showMessage("Despesas Ok!\n");

                } else {
                    showMessage("Não existe despesas para exportação.\n");
                }

            } catch (Throwable e) {
                showMessage("ERRO Dados de Localização: " + e.getMessage() + "\n");
            }


            return count;
        }

        /**
         * Same pattern as expenses, but an empty list writes nothing to the log and a person is
         * marked E before sending; a failure ends the loop and leaves that person unsaved.
         */
        private int sendPessoas(int count) {

            try {

                Updater updater = new Updater<>(context);

                if (pessoas != null && !pessoas.isEmpty()) {

                    for (Pessoa pessoa : pessoas) {

                        try {

                            pessoa.setStatus("E");

                            updater.sendEntities("/ws/sendPessoaEnvolvida", ReturnObjects.getPessoas(pessoa));

                            pessoa.save();

                            count++;
                            Thread.sleep(1000L);
                            publishProgress(count);

                        } catch (Throwable e) {
                            showMessage("Falha enviando pessoas envolvida nas despesas: " + e.getMessage());
                            throw e;
                        }

                    }
                }
            } catch (Throwable e) {
                showMessage("ERRO pessoas envolvida da despesa: " + e.getMessage() + "\n");
            }

            return count;
        }

        /**
         * The count is not returned, since trips are the last group sent.
         */
        private void sendViagem(int count) {

            try {

                Updater updater = new Updater<>(context);

                if (viagens != null && !viagens.isEmpty()) {

                    showMessage("\nEnviando Viagens...");

                    for (Viagem viagem : viagens) {

                        try {

                            viagem.setStatus("E");
                            updater.sendEntities("/ws/sendViagem", ReturnObjects.getViagem(viagem));
                            viagem.save();

                            count++;
                            Thread.sleep(1000L);
                            publishProgress(count);
                        } catch (Throwable e) {

                            showMessage("Falha enviando viagens: " + e.getMessage());
                            // The status set to E before sending is reset to C and saved, so the
                            // query in onPreExecute selects this trip again on the next export.
                            viagem.setStatus("C");
                            viagem.save();

                            throw e;
                        }

                    }

                    showMessage("Viagens Ok!\n");

                } else {
                    showMessage("Não existe viagens para exportação.\n");
                }

            } catch (Throwable e) {
                showMessage("ERRO Viagens: " + e.getMessage() + "\n");
            }

        }

        /**
         * The record is flagged as synchronized before it is sent and saved after the send
         * returns; on failure the flag is cleared and saved, so the query in onPreExecute selects
         * it again next time.
         */
        private int sendViagemRecusada(int count) {
            try {

                Updater updater = new Updater<>(context);

                if (viagensRecusadas != null && !viagensRecusadas.isEmpty()) {

                    showMessage("\nSincronizando status viagens...");

                    for (ViagemRecusada viagemRecusada : viagensRecusadas) {

                        try {

                            viagemRecusada.setSincronizado(true);//status enviado
                            updater.sendEntities("/ws/sendViagemRecusada", ReturnObjects.getViagemRecusada(context, viagemRecusada));
                            viagemRecusada.save();

                            count++;
                            Thread.sleep(1000L);
                            publishProgress(count);
                        } catch (Throwable e) {

                            showMessage("Falha enviando viagens recusadas: " + e.getMessage());
                            viagemRecusada.setSincronizado(false);
                            viagemRecusada.save();

                            throw e;
                        }

                    }

                    showMessage(" Ok!\n");

                } else {
                    showMessage("Não existe viagens recusadas para exportação.\n");
                }

            } catch (Throwable e) {
                showMessage("ERRO Viagens Recusadas: " + e.getMessage() + "\n");
            }

            return count;
        }


        @Override
        protected void onPostExecute(Boolean sucesso) {

            // Only the first Resumo row gets the export date, and only when the task succeeded.
            List<Resumo> listaResumo = Resumo.listAll(Resumo.class);

            if (sucesso && listaResumo != null)
                for (Resumo resumo : listaResumo) {
                    resumo.setDtUltExportacao(currentDate.getTimeInMillis());
                    resumo.save();
                    break;
                }

            // Written whether or not the task succeeded; any failure messages appear above it in
            // the log.
            showMessage("\nEnvio de dados concluído.");

            // Marks the dialog complete and enables the button, so the next press runs
            // CarregaDados and closes the dialog.
            sincConcluido=true;
            btOk.setEnabled(true);
            tvTitle.setText(context.getString(R.string.completed));
            progressBar.setVisibility(View.INVISIBLE);

        }

    }


}
