/*
 * Shows a two-tab export screen of pending expenses and trips, and sends the ones marked for
 * sending to the server in the background. onCreateView links the tabs to a ViewPager whose
 * adapter puts the two list fragments in Globals, so this class can refresh them. The "mark all"
 * checkbox writes the send flag onto every item of the Globals pending lists. The export button
 * starts Upload: onPreExecute reads the marked rows on the UI thread, doInBackground validates the
 * user and then sends expenses, people and trips in that order, and onPostExecute records the
 * export date and restores the controls.
 */
package com.veldevia.rdv.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.veldevia.rdv.modelo.RdvFuncionario;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.ReturnObjects;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Resumo;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.Updater;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.SharedPreferencesManager;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class ExportacaoFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and set in every onCreateView, so one upload stamps all its expenses and the Resumo
     * row with the moment the screen was built, not the moment the button was pressed.
     */
    private static Calendar currentDate;

    TabExportacaoPageAdapter adapter;
    ViewPager  viewPager;

    View viewPrincipal;

    /**
     * Set to false while the view is built and back to true when Upload's onPostExecute finishes.
     */
    private boolean sincConcluido = true;
    public ProgressBar progressBar;
    private TextView tvProgressao, tvTitulo;
    private CheckBox cbMarcarTodos;
    private FloatingActionButton btExportar;

    /**
     * Holds the host activity, cast in onAttach to DadosUsuarioFragment's listener type; it is
     * cleared in onDetach so onButtonPressed does nothing once detached.
     */
    private DadosUsuarioFragment.OnFragmentInteractionListener mListener;

    public ExportacaoFragment() {
        // Required empty public constructor
    }

    public static ExportacaoFragment newInstance(String param1, String param2) {
        ExportacaoFragment fragment = new ExportacaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exportacao, container, false);

        cbMarcarTodos = view.findViewById(R.id.cbMarcarTodos);
        btExportar = view.findViewById(R.id.btExportar);
        tvProgressao = view.findViewById(R.id.tvProgressao);
        tvTitulo = view.findViewById(R.id.tvTitulo);
        progressBar = view.findViewById(R.id.progressBar);

        currentDate = Calendar.getInstance();

        sincConcluido = false;
        tvTitulo.setText(getContext().getString(R.string.dataExport));

        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        // Tab order must match TabExportacaoPageAdapter.getItem: position 0 is the expense list
        // and position 1 the trip list.
        tabLayout.addTab(tabLayout.newTab().setText("DESPESAS"));
        tabLayout.addTab(tabLayout.newTab().setText("VIAGENS"));

        tabLayout.setTabTextColors(ColorStateList.valueOf(getResources().getColor(R.color.branco)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.yellow));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.roxoPrati));

        viewPager = view.findViewById(R.id.viewpager);
        // The tab count becomes the adapter's page count, so there is one page per tab (two here).
        adapter = new TabExportacaoPageAdapter(getFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swiping the pager moves the tab selection; the tab listener below does the reverse by
        // moving the pager to the tapped tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        cbMarcarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is "S" when the box ends up checked and "N" otherwise; Upload's queries
                // only pick rows with st_enviar = 'S'.
                String value = "N";

                CheckBox checkBox = (CheckBox) v;
                if(checkBox.isChecked())
                    value = "S";

                // The Globals lists hold whatever the tab fragments last loaded (expenses in 'P',
                // trips in 'C'), so every one of them is flagged and saved one by one.
                for (Despesa despesa : Globals.despesasPendentes) {
                    despesa.setStEnviar(value);
                    despesa.save();
                }

                for (Viagem viagem : Globals.viagensPendentes) {
                    viagem.setStEnviar(value);
                    viagem.save();
                }

                // Reloads both tabs from the database so the list rows show the new flags.
                Globals.exportarDespFragment.updateView();
                Globals.exportarViagemFragment.updateView();
            }
        });

        btExportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the title and progress before the task starts; a new Upload is built on
                // each click because an AsyncTask instance can run only once.
                tvTitulo.setText(getContext().getString(R.string.sincTitle));
                progressBar.setProgress(0);

                new Upload(getContext()).execute();
            }
        });

        // The messages go to the activity's container, which still has a parent for Snackbar
        // after the user leaves the screen while Upload runs; this view then has none.
        viewPrincipal = container;

        return view;
    }

    /**
     * Forwards the uri to the host activity if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DadosUsuarioFragment.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // A host activity that does not implement the listener stops the attach with this
            // exception.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Can be called from the background thread, so the tab refresh is posted to the UI thread.
     * Once the user has left the screen there is no activity and nothing to refresh.
     */
    public void updateView() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Globals.exportarDespFragment.updateView();
                Globals.exportarViagemFragment.updateView();
            }
        });
    }

    /**
     * Posts the text to tvProgressao on the UI thread, so it can be called from the background
     * task.
     */
    public void showMessage(String msg) {
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                tvProgressao.setText(msg);
                tvProgressao.requestLayout();
                tvProgressao.postInvalidate();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs the export: the row lists are captured on the UI thread before the network work starts,
     * so items flagged after the click wait for the next export.
     */
    class Upload extends AsyncTask<String, Integer, Boolean> {
        private Context context;

        private List<Despesa> despesas;
        private List<Pessoa> pessoas;
        private List<Viagem> viagens;

        public Upload(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Only pending ('P') expenses that are flagged for sending.
            String QUERY = "Select * from Despesa where status_despesa = 'P' and st_enviar = 'S'";

            despesas = Despesa.findWithQuery(Despesa.class, QUERY);

            //busca somente as pessoas que sera enviadas
            String QUERY_PESSOAS = "Select * from Pessoa where status = 'N' and " +
                    "cod_despesa in (Select id_despesa from Despesa where status_despesa = 'P' and " +
                    "st_enviar = 'S')";
            // Uses the same expense condition as the query above, so the people sent are those of
            // the expenses in that list, including any expense later skipped for a missing file.
            pessoas = Pessoa.findWithQuery(Pessoa.class, QUERY_PESSOAS);

            // Only trips in status 'C' that are flagged for sending.
            QUERY = "Select * from Viagem where status = 'C' and st_enviar = 'S'";
            viagens = Viagem.findWithQuery(Viagem.class, QUERY);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);

            tvProgressao.setVisibility(View.GONE);
            // The button stays disabled until onPostExecute, so a second Upload cannot be started
            // from it while one is running.
            btExportar.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Server address and credentials come from the shared preferences written elsewhere.
            String server = SharedPreferencesManager.getStringPreference(context, "serverKey");
            String matricula = SharedPreferencesManager.getStringPreference(context, "codeKey");
            String senha = SharedPreferencesManager.getStringPreference(context, "passwordKey");

            if(!AndroidUtils.Network.haveConnection(this.context)) {
                Snackbar.make(viewPrincipal, "Não existe conexão com a internet, verifique!",
                        Snackbar.LENGTH_LONG).show();
                // Returning false leads onPostExecute to show the failure message and skip the
                // date update.
                return false;
            }

            // Only the first six characters of the password are passed to ConnectionFactory, while
            // UsuarioUpdater below gets the full password; a shorter one (or none) is passed whole
            // and the server refuses it.
            ConnectionFactory.setParameter(server, matricula, senha.substring(0, Math.min(6, senha.length())));
            //Valida o usuário e sua senha
            Snackbar.make(viewPrincipal, "Validando acesso...", Snackbar.LENGTH_INDEFINITE).show();
            // UsuarioUpdater gets the full password, unlike ConnectionFactory above.
            UsuarioUpdater usuarioUpdater = new UsuarioUpdater(this.context, senha);

            RdvFuncionario usuario;
            try {
                // Any throwable, or a null user, ends the upload as a failure before anything is
                // sent.
                usuario = usuarioUpdater.validaUsuarioAcesso();
            }catch (Throwable ex) {
                Snackbar.make(viewPrincipal, "Falha validar acesso. ", Snackbar.LENGTH_LONG).show();
                return false;
            }

            if(usuario == null)
                return false;

            Snackbar.make(viewPrincipal, "Acesso Validado!", Snackbar.LENGTH_INDEFINITE).show();

            //envia as despesas cadastradas
            try {
                Updater updater = new Updater(context);

                if (despesas != null && !despesas.isEmpty()) {
                    Snackbar.make(viewPrincipal, "Enviando Despesas...", Snackbar.LENGTH_INDEFINITE).show();

                    for (Despesa despesa : despesas) {
                        // An expense whose file path is set but missing is skipped and keeps 'P'
                        // and 'S', so the next export tries it again; an expense with a null path
                        // is sent.
                        try {
                            //se não existir não envia
                            if(despesa.getCaminhoArquivo() != null && !new File(despesa.getCaminhoArquivo()).exists())
                                continue;

                            // The new status and date are only in memory until save below, so a
                            // failed send leaves the stored row as it was.
                            despesa.setDtEnvio(currentDate.getTimeInMillis());
                            despesa.setStatusDespesa("E");

                            updater.sendEntities("/ws/sendDespesa", ReturnObjects.getDespesaRDV(despesa, context));

                            // After a successful send the flag is cleared and the row saved;
                            // updateView then reloads the tab, and the expense drops out because
                            // it is no longer 'P'.
                            despesa.setStEnviar("");
                            despesa.save();

                            updateView();
                        } catch (Throwable ex) {
                            // The first failing expense stops the whole upload, so the people and
                            // trips are not sent in that run.
                            Snackbar.make(viewPrincipal, "Falha enviando despesas: ", Snackbar.LENGTH_INDEFINITE).show();
                            return false;
                        }
                    }

                    Snackbar.make(viewPrincipal, "Despesas Ok! ", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(viewPrincipal, "Não existe despesas para exportação.", Snackbar.LENGTH_INDEFINITE).show();
                }
            } catch (Throwable e) {
            }

            //envia as pessoas cadastradas para as despesas cadastradas
            try {
                Updater updater = new Updater(context);

                if (pessoas != null && !pessoas.isEmpty()) {
                    for (Pessoa pessoa : pessoas) {
                        try {
                            // Status 'E' is saved only after the send succeeds; a failure returns
                            // before save, leaving the stored status 'N'.
                            pessoa.setStatus("E");

                            updater.sendEntities("/ws/sendPessoaEnvolvida", ReturnObjects.getPessoas(pessoa));
                            pessoa.save();
                        } catch (Throwable ex) {
                            Snackbar.make(viewPrincipal, "Falha enviando pessoas envolvida " +
                                    "nas despesas: "+ex.getMessage(), Snackbar.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }
            } catch (Throwable e) {
                Snackbar.make(viewPrincipal, "ERRO pessoas envolvida da despesa: "+e.getMessage(), Snackbar.LENGTH_LONG).show();
            }

            //envia viagens
            try {
                Updater updater = new Updater(context);

                if (viagens != null && !viagens.isEmpty()) {
                    Snackbar.make(viewPrincipal, "Enviando Viagens...", Snackbar.LENGTH_INDEFINITE).show();

                    for (Viagem viagem : viagens) {
                        try {
                            // On success the trip is saved as 'E' and leaves the 'C' list; on
                            // failure the status is set back to 'C' and saved before the upload
                            // stops.
                            viagem.setStatus("E");

                            updater.sendEntities("/ws/sendViagem", ReturnObjects.getViagem(viagem));
                            viagem.save();

                            updateView();
                        } catch (Throwable ex) {
                            Snackbar.make(viewPrincipal, "Falha enviando viagens",
                                    Snackbar.LENGTH_LONG).show();

                            viagem.setStatus("C");
                            viagem.save();
                            return false;
                        }
                    }

                    Snackbar.make(viewPrincipal, "Viagens Ok!", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(viewPrincipal, "Não existe viagens para exportação.", Snackbar.LENGTH_INDEFINITE).show();
                }
            } catch (Throwable e) {
                Snackbar.make(viewPrincipal, "ERRO Viagens: "+e.getMessage(), Snackbar.LENGTH_LONG).show();
            }

            // Reached when no per-item failure returned early; errors caught by the outer blocks
            // only show a message and let the next phase run.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on both success and failure; only a success records the date. Only the first
            // Resumo row gets the new date, because the loop breaks after one item.
            List<Resumo> resumos = Resumo.listAll(Resumo.class);

            if(success && resumos != null) {
                for (Resumo resumo : resumos) {
                    resumo.setDtUltExportacao(currentDate.getTimeInMillis());
                    resumo.save();
                    break;
                }
            }


            if(success)
                Snackbar.make(viewPrincipal, "Envio de dados concluído.",
                        Snackbar.LENGTH_INDEFINITE).show();
            else
                Snackbar.make(viewPrincipal, "Falha ao enviar dados, verifique sua conexão.",
                        Snackbar.LENGTH_INDEFINITE).show();

            // Marks the sync as finished whether or not it succeeded.
            sincConcluido = true;

            // Re-enables the button that onPreExecute disabled and hides the progress bar.
            btExportar.setEnabled(true);
            tvTitulo.setText(this.context.getString(R.string.completed));
            progressBar.setVisibility(View.INVISIBLE);

            // A last refresh so both tabs show only what is still pending.
            updateView();
        }
    }
}
