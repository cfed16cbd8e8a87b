/*
 * Exercises UsuarioUpdater and Updater against the running server object stub. Each test first
 * calls ConnectionFactory.setParameter with the server address, a badge and a password, and the
 * later client calls in that test go out with those values. One test reads the user's employee
 * record and the municipios list. The other expects AcessoNegado for a CPF that doesn't match, an
 * unknown badge and a third badge and password pair, and then FalhaComunicacao once the server is
 * stopped.
 */
package com.veldevia.rdv.sincronismo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import br.com.veldevia.rdv.modelo.RdvFuncionario;
import br.com.veldevia.rdv.modelo.RdvMunicipio;

import com.veldevia.rdv.StubTestSupport;
import com.veldevia.rdv.exceptions.AcessoNegado;
import com.veldevia.rdv.exceptions.FalhaComunicacao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The sync client over HTTPS, trusting R.raw.prati, against the stub web service. */
@RunWith(RobolectricTestRunner.class)
public class SincronismoClientTest extends StubTestSupport {

    @Test
    public void accessCheckPassesAndListIsRead() throws Exception {
        ConnectionFactory.setParameter(server(), CRACHA, SENHA);
        RdvFuncionario funcionario = new UsuarioUpdater(context, CPF).validaUsuarioAcesso();
        assertEquals(CPF, funcionario.getCpf());
        List<RdvMunicipio> municipios = new Updater<RdvMunicipio[], RdvMunicipio>(context)
                .getEntities("/ws/municipios", RdvMunicipio[].class);
        assertEquals(120, municipios.size());
    }

    @Test
    public void refusalsAndFailures() {
        ConnectionFactory.setParameter(server(), CRACHA, SENHA);
        assertThrows(AcessoNegado.class, () -> new UsuarioUpdater(context, "11144477735").validaUsuarioAcesso());
        ConnectionFactory.setParameter(server(), "9999", SENHA);
        assertThrows(AcessoNegado.class, () -> new UsuarioUpdater(context, CPF).validaUsuarioAcesso());
        ConnectionFactory.setParameter(server(), "1003", "390533");
        assertThrows(AcessoNegado.class, () -> new UsuarioUpdater(context, "39053344705").validaUsuarioAcesso());
        // With the server stopped, the same valid login that passes in the other test now ends in
        // FalhaComunicacao instead of a refusal.
        stub.stop();
        ConnectionFactory.setParameter(server(), CRACHA, SENHA);
        assertThrows(FalhaComunicacao.class, () -> new UsuarioUpdater(context, CPF).validaUsuarioAcesso());
    }
}
