/*
 * Checks the storage rules that the import and trip correction depend on, using the DAOs directly
 * and no server. Each test saves transfer objects built by the helpers at the bottom, which all
 * use user 101 and fixed dates, and then checks the stored rows. Three groups are covered: saving
 * the same code twice, recording a refusal once, and linking then unlinking a correction. One test
 * also checks transfer-object equality and the double-to-BigDecimal conversion. salvaUsuario
 * stores a user with a closing date and runs before any refusal call.
 */
package com.veldevia.rdv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.veldevia.rdv.controle.DespesaRdv;
import br.com.veldevia.rdv.controle.ViagemRdv;
import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;

import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/**
 * The storage rules the import and the trip correction rest on: imports upsert by code, a refusal
 * is recorded once, a correction is linked (CORRIGIDA) and unlinked (RECUSADA again).
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private final ViagemDAO viagemDAO = new ViagemDAO();
    private final ViagemRecusadaDAO recusadaDAO = new ViagemRecusadaDAO();

    @Test
    public void importarDuasVezesAtualizaPorCodigo() {
        GenericDAO dao = new GenericDAO();
        // Codes 7 and 8 are stored, then code 7 is re-sent with L/20.00 in place of P/10.00; two
        // rows must remain, and row 7 must carry the newer values.
        assertTrue(dao.saveDespesas(Arrays.asList(despesa(7, "P", "10.00"), despesa(8, "L", "5.00"))));
        assertTrue(dao.saveDespesas(Collections.singletonList(despesa(7, "L", "20.00"))));
        assertEquals(2, Despesa.count(Despesa.class));
        Despesa d7 = Despesa.find(Despesa.class, "id_despesa = ?", "7").get(0);
        assertEquals("L", d7.getStatusDespesa());
        assertEquals(20.0, d7.getValorDespesa(), 0.001);
        // The expected result is 8 even though code 7 was saved last, so lastDespesa does not
        // follow save order.
        assertEquals(8, dao.lastDespesa().getIdDespesa());

        // The same upsert applies to trips: trip 3 goes from status P with km 100 to status R with
        // km 180, and status R is read back as RECUSADA.
        assertTrue(viagemDAO.saveViagens(Arrays.asList(viagem(3, "P", 100), viagem(4, "L", 50))));
        assertTrue(viagemDAO.saveViagens(Collections.singletonList(viagem(3, "R", 180))));
        assertEquals(2, Viagem.count(Viagem.class));
        Viagem v3 = viagemDAO.findViagemByIdViagem(3);
        assertEquals(180, v3.getKmFinal());
        assertEquals(StatusViagem.RECUSADA, v3.getStatusViagem());
        // The trip date is stored as epoch milliseconds parsed from the dataViagem text, and it
        // must format back to the same text; dataLancamento (09:00) is not used for it.
        assertEquals("10/03/2024 08:15:00", Utils.convertDateHourtoString(
                new Date(v3.getDtViagem())));
    }

    @Test
    public void recusaDeViagemRegistradaUmaVez() {
        salvaUsuario();
        ViagemRdv recusada = viagem(3, "R", 180);
        viagemDAO.saveViagens(Arrays.asList(recusada, viagem(4, "L", 50)));

        // Seen on every import, from /ws/viagens and from /ws/viagensRecusadas.
        recusadaDAO.checkNovaViagemRecusada(recusada);
        recusadaDAO.checkNovaViagemRecusada(recusada);
        // Trip 4 has activity status L, so checking it must not record a refusal.
        recusadaDAO.checkNovaViagemRecusada(viagem(4, "L", 50));
        // The refusal for trip 3 also comes from the refusal import, twice, and must merge with
        // the row the check already created, leaving one row in total.
        recusadaDAO.saveViagensRecusada(Collections.singletonList(recusaRdv(3, null)));
        recusadaDAO.saveViagensRecusada(Collections.singletonList(recusaRdv(3, null)));
        recusadaDAO.checkNovaViagemRecusada(recusada);

        assertEquals(1, ViagemRecusada.count(ViagemRecusada.class));
        assertEquals(1, recusadaDAO.findViagensRecusadasSemCorrecao().size());
        assertFalse(recusadaDAO.viagemJaFoiCorrigida(3));
        // A trip with no refusal stored counts as already corrected.
        assertTrue(recusadaDAO.viagemJaFoiCorrigida(4));
    }

    @Test
    public void correcaoLigadaEDesligada() {
        salvaUsuario();
        viagemDAO.saveViagens(Collections.singletonList(viagem(3, "R", 180)));
        recusadaDAO.checkNovaViagemRecusada(viagem(3, "R", 180));
        viagemDAO.saveViagens(Collections.singletonList(viagem(10, "P", 170)));

        // The refused trip is the first argument and its correction the second: trip 10 is linked
        // to trip 3, and trip 3 becomes CORRIGIDA.
        recusadaDAO.fechaViagemRecusada(viagemDAO.findViagemByIdViagem(3), viagemDAO.findViagemByIdViagem(10));
        assertEquals(Long.valueOf(10), recusadaDAO.findViagemRecusada(3).getIdViagemCorrigida());
        assertEquals(StatusViagem.CORRIGIDA, viagemDAO.findViagemByIdViagem(3).getStatusViagem());
        assertTrue(recusadaDAO.viagemJaFoiCorrigida(3));
        assertTrue(recusadaDAO.findViagensRecusadasSemCorrecao().isEmpty());

        // After the export the server returns the link; importing it (twice) keeps one row.
        recusadaDAO.saveViagensRecusada(Collections.singletonList(recusaRdv(3, 10L)));
        recusadaDAO.saveViagensRecusada(Collections.singletonList(recusaRdv(3, 10L)));
        assertEquals(1, ViagemRecusada.count(ViagemRecusada.class));
        assertEquals(StatusViagem.CORRIGIDA, viagemDAO.findViagemByIdViagem(3).getStatusViagem());
        assertTrue(recusadaDAO.viagemJaFoiCorrigida(3));

        // Unlinking takes the correcting trip (10), not the refused one; it clears the link on
        // trip 3's refusal and sets trip 3 back to RECUSADA.
        recusadaDAO.removeCorrecaoViagem(viagemDAO.findViagemByIdViagem(10));
        assertNull(recusadaDAO.findViagemRecusada(3).getIdViagemCorrigida());
        assertEquals(StatusViagem.RECUSADA, viagemDAO.findViagemByIdViagem(3).getStatusViagem());
        assertFalse(recusadaDAO.viagemJaFoiCorrigida(3));
        assertEquals(1, recusadaDAO.findViagensRecusadasSemCorrecao().size());
    }

    @Test
    public void tiposDeEnvioGuardamChaveEValor() {
        // Refusals registered in the same millisecond (dataRegistro 0) are distinct trips.
        assertEquals(2, new HashSet<>(Arrays.asList(recusaRdv(3, null), recusaRdv(4, null), recusaRdv(3, 10L))).size());
        Despesa dezCentavos = new Despesa();
        dezCentavos.setValorDespesa(0.1);
        // The double 0.1 must become exactly BigDecimal("0.1"); new BigDecimal(0.1) would carry
        // the binary expansion. BigDecimal.equals also compares scale, so "0.10" would fail this
        // check.
        assertEquals(new BigDecimal("0.1"), ReturnObjects.getDespesaRDV(dezCentavos, null).getValorDespesa());
    }

    private static void salvaUsuario() {
        Usuario usuario = new Usuario();
        // Closing date 01/03/2024 falls before the trips' 10/03/2024 date.
        usuario.setDtFechamento(Utils.convertStringToDate("01/03/2024").getTime());
        usuario.save();
    }

    /**
     * The value is passed as a string so the BigDecimal is exact; dates here use the yyyy-MM-dd
     * form.
     */
    private static DespesaRdv despesa(int codigo, String status, String valor) {
        DespesaRdv d = new DespesaRdv();
        d.setCodDespesa(codigo);
        d.setCodUsuario(101);
        d.setDataLancamento("2024-03-10");
        d.setDataDespesa("2024-03-09");
        d.setDataEnvio("2024-03-11");
        d.setCodConta(1);
        d.setValorDespesa(new BigDecimal(valor));
        d.setStatusDespesa(status);
        return d;
    }

    /**
     * Trip dates use dd/MM/yyyy HH:mm:ss. Only the code, the final km and the activity status
     * vary; statusViagem E and tipo N stay fixed.
     */
    private static ViagemRdv viagem(int codigo, String statusAtividade, int kmFinal) {
        ViagemRdv v = new ViagemRdv();
        v.setCodViagem(codigo);
        v.setCodUsuario(101);
        v.setDataLancamento("10/03/2024 09:00:00");
        v.setDataViagem("10/03/2024 08:15:00");
        v.setKmInicial(0);
        v.setKmFinal(kmFinal);
        v.setStatusViagem("E");
        v.setTipo("N");
        v.setStatusAtividade(statusAtividade);
        return v;
    }

    /**
     * dataRegistro is always 0, so equality between these objects can only turn on the trip codes.
     */
    private static ViagemRecusadaRdv recusaRdv(long recusada, Long corrigida) {
        ViagemRecusadaRdv r = new ViagemRecusadaRdv();
        r.setCodViagemRecusada(recusada);
        r.setCodViagemCorrigida(corrigida);
        r.setDataRegistro(0L);
        return r;
    }
}
