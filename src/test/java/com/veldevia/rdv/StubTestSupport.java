package com.veldevia.rdv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import br.com.veldevia.rdv.controle.ViagemRdv;
import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;
import br.com.veldevia.rdv.modelo.RdvCliente;
import br.com.veldevia.rdv.modelo.RdvConta;
import br.com.veldevia.rdv.modelo.RdvFuncionario;
import br.com.veldevia.rdv.modelo.RdvMunicipio;

import com.veldevia.rdv.dao.GenericDAO;
import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.sincronismo.ConnectionFactory;
import com.veldevia.rdv.sincronismo.Updater;
import com.veldevia.rdv.sincronismo.UsuarioUpdater;
import com.veldevia.rdv.util.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub web service on a free loopback port and points the app's settings at it. */
public abstract class StubTestSupport {

    /** Employees of stubs/server/seed.json: 1001 has past records, 1003 is inactive. */
    public static final String CRACHA = "1001", CPF = "52998224725", SENHA = "529982";

    protected StubServer stub;
    protected Context context;
    private String server;

    @Before
    public void startStub() throws Exception {
        context = RuntimeEnvironment.getApplication();
        stub = new StubServer();
        stub.start(0);
        server = "localhost:" + stub.getPort();
        SharedPreferencesManager.saveStringPreference(context, "serverKey", server());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected String server() {
        return server;
    }

    /** The state after first-run setup and import: stored user, prefs, accounts, clients, cities. */
    protected void usuarioImportado() throws Exception {
        SharedPreferencesManager.saveStringPreference(context, "codeKey", CRACHA);
        SharedPreferencesManager.saveStringPreference(context, "passwordKey", CPF);
        ConnectionFactory.setParameter(server(), CRACHA, SENHA);
        RdvFuncionario funcionario = new UsuarioUpdater(context, CPF).validaUsuarioAcesso();
        GenericDAO dao = new GenericDAO();
        dao.saveUsuario(funcionario);
        dao.saveContas(new Updater<RdvConta[], RdvConta>(context).getEntities("/ws/contas", RdvConta[].class));
        dao.saveCliente(new Updater<RdvCliente[], RdvCliente>(context).getEntities("/ws/clientes", RdvCliente[].class));
        dao.saveMunicipio(new Updater<RdvMunicipio[], RdvMunicipio>(context).getEntities("/ws/municipios", RdvMunicipio[].class));
    }

    /** Employee 1001's past trips, stored as the import stores them: trip 3 is refused. */
    protected void viagensImportadas() {
        new ViagemDAO().saveViagens(new Updater<ViagemRdv[], ViagemRdv>(context).getEntities("/ws/viagens", ViagemRdv[].class));
        new ViagemRecusadaDAO().saveViagensRecusada(new Updater<ViagemRecusadaRdv[], ViagemRecusadaRdv>(context)
                .getEntities("/ws/viagensRecusadas", ViagemRecusadaRdv[].class));
    }

    /**
     * Logs in with the stored badge as the user does, up to the home screen; CarregaDados fills
     * Globals.municipios and the server date.
     */
    protected static ActivityController<PrincipalActivity> entrar() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btLogin).performClick();
        for (int i = 0; i < 12; i++)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        esperar(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        shadowOf(login).getNextStartedActivity(); // its permission request
        return Robolectric.buildActivity(PrincipalActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds (background AsyncTasks run on real threads). */
    public static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim)
                fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
