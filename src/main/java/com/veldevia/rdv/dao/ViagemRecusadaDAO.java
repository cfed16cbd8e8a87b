/*
 * Keeps the local record of refused trips and of the correction trips that answer them. Each
 * ViagemRecusada row links a refused trip id to an optional corrected trip id, and a null
 * correction means the refusal is still open. Linking or unlinking also moves the refused trip's
 * status between RECUSADA and CORRIGIDA through ViagemDAO. Rows from the server list are marked
 * synchronized, while linking a correction locally clears that flag.
 */
package com.veldevia.rdv.dao;

import android.util.Log;

import br.com.veldevia.rdv.controle.ViagemRdv;
import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;

import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.models.enumerators.StatusViagem;

import java.util.List;

public class ViagemRecusadaDAO {

    /**
     * Used only for trip lookups by id; this DAO holds no other state.
     */
    private ViagemDAO viagemDAO = new ViagemDAO();

    /**
     * Records an open refusal that has only the refused trip id set.
     */
    public boolean saveViagemRecusada(long idViagem) {
        boolean retorno = true;
        try {
            ViagemRecusada viagemRecusada = new ViagemRecusada();
            viagemRecusada.setIdViagemRecusada(idViagem);
            viagemRecusada.save();

        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "Erro ao salvar viagem recusada: " + e.getMessage(), e);
        }

        return retorno;
    }

    public boolean saveViagensRecusada(List<ViagemRecusadaRdv> list) {
        boolean retorno = true;
        try {
            for (ViagemRecusadaRdv viagem : list) {
                // Rows are keyed on the pair (refused, corrected), and a null corrected id counts
                // as its own key.
                boolean isViagemCorrecao = true;
                if (viagem.getCodViagemCorrigida() == null) {
                    isViagemCorrecao = false;
                }

                if (isViagemCorrecao) {
                    ViagemRecusada.deleteAll(ViagemRecusada.class, "ID_VIAGEM_RECUSADA = ? AND ID_VIAGEM_CORRIGIDA = ? "
                            , String.valueOf(viagem.getCodViagemRecusada()), String.valueOf(viagem.getCodViagemCorrigida()));
                } else {

                    // A separate IS NULL branch is needed because in SQL "ID_VIAGEM_CORRIGIDA = ?"
                    // never matches a NULL column. Without it, an open refusal would not be
                    // deleted and would be duplicated on each sync.
                    ViagemRecusada.deleteAll(ViagemRecusada.class, "ID_VIAGEM_RECUSADA = ? AND ID_VIAGEM_CORRIGIDA IS NULL "
                            , String.valueOf(viagem.getCodViagemRecusada()));
                }

                ViagemRecusada viagemRecusada = new ViagemRecusada();
                viagemRecusada.setIdViagemRecusada(viagem.getCodViagemRecusada());
                viagemRecusada.setIdViagemCorrigida(viagem.getCodViagemCorrigida());
                viagemRecusada.setDataRegistro(viagem.getDataRegistro());
                // Rows from the server are marked synchronized, unlike links made locally in
                // fechaViagemRecusada.
                viagemRecusada.setSincronizado(true);
                viagemRecusada.save();

                if(isViagemCorrecao){
                    // The lookup uses the refused trip id, so the refused trip, not the
                    // correction, gets the status CORRIGIDA. A refused trip that is not stored
                    // locally is skipped.
                    Viagem viagemCorrigida = viagemDAO.findViagemByIdViagem(viagem.getCodViagemRecusada());
                    if(viagemCorrigida != null){
                        viagemCorrigida.setStatusViagem(StatusViagem.CORRIGIDA);
                        viagemCorrigida.save();
                    }

                }
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "Erro ao salvar viagem recusada: " + e.getMessage(), e);
        }

        return retorno;
    }

    /**
     * Takes a trip as received from the server. It acts only when the status parses to RECUSADA
     * and the trip is already stored locally.
     */
    public void checkNovaViagemRecusada(ViagemRdv viagemRdv) {
        if (StatusViagem.parse(viagemRdv.getStatusAtividade()) == StatusViagem.RECUSADA) {
            Viagem viagem = viagemDAO.findViagemByIdViagem(viagemRdv.getCodViagem());
            if (viagem != null) {
                // CHECA SE A VIAGEM NAO ESTA JA MARCADA COMO RECUSADA
                if (findViagemRecusada(viagem.getIdViagem()) == null) {
                    // Saving only when no row exists for this trip keeps a repeated sync from
                    // adding a second open refusal.
                    saveViagemRecusada(viagem.getIdViagem());
                }
            }
        }
    }

    public List<ViagemRecusada> findViagensRecusadasSemCorrecao() {

        // Needs a stored user, because the closing date saved by GenericDAO.saveUsuario bounds the
        // search.
        Usuario usuario = Usuario.first(Usuario.class);
        long dtFechamento = usuario.getDtFechamento();

        //  Data de fechamento eh utilizado para buscar viagens utilizando um filtro de data
        String filtro = "    and v.dt_lancto >= " + dtFechamento;

        // Both sides are epoch milliseconds. With a closing date of 1000, a trip launched at 999
        // is excluded and one launched at 1000 is kept. The number is concatenated into the SQL
        // rather than bound as a parameter.
        List<ViagemRecusada> list = ViagemRecusada.findWithQuery(ViagemRecusada.class,
                " select vr.*" +
                "    from viagem_recusada vr, viagem v" +
                "   where vr.id_viagem_corrigida is null" +
                "     and vr.id_viagem_recusada = v.id_viagem " + filtro
        );

        return list;
    }

    public ViagemRecusada findViagemRecusada(long idViagemRecusada) {
        List<ViagemRecusada> list = ViagemRecusada.findWithQuery(ViagemRecusada.class, "Select * from Viagem_Recusada where id_viagem_recusada = ?", String.valueOf(idViagemRecusada));

        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    public ViagemRecusada findViagemCorrigida(long idViagemCorrigida) {
        List<ViagemRecusada> list = ViagemRecusada.findWithQuery(ViagemRecusada.class, "Select * from Viagem_Recusada where id_viagem_corrigida = ?", String.valueOf(idViagemCorrigida));

        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    /**
     * @param viagem Viagem recusada
     * @param viagemCorrigida Viagem correcao
     *
     * Esta metodo amarra a viagemCorrigida a viagem recusada e atualiza o status
     * para CORRIGIDA
     */
    public void fechaViagemRecusada(Viagem viagem, Viagem viagemCorrigida) {

        // Requires an existing refusal row for the trip. With none, the lookup returns null and
        // the next line throws.
        ViagemRecusada viagemRecusada = findViagemRecusada(viagem.getIdViagem());
        viagemRecusada.setIdViagemCorrigida(viagemCorrigida.getIdViagem());
        // Clearing the flag marks this link as changed locally rather than received from the
        // server.
        viagemRecusada.setSincronizado(false);
        viagemRecusada.save();

        viagem.setStatusViagem(StatusViagem.CORRIGIDA);
        viagem.save();
    }

    /**
     * remove o id da viagem corrigida deixando ela sem correcao e atualizando o status para RECUSADA
     */
    public void removeCorrecaoViagem(Viagem viagemCorrecao) {

        // The row is looked up by the correction's id, so a trip that corrects nothing leaves
        // everything unchanged.
        ViagemRecusada viagemRecusada = findViagemCorrigida(viagemCorrecao.getIdViagem());
        if(viagemRecusada == null){
            return;
        }
        viagemRecusada.setIdViagemCorrigida(null);
        viagemRecusada.save();

        // The refused trip goes back to RECUSADA. With its correction id cleared,
        // findViagensRecusadasSemCorrecao lists it again.
        Viagem viagem = viagemDAO.findViagemByIdViagem(viagemRecusada.getIdViagemRecusada());
        if(viagem != null){
            viagem.setStatusViagem(StatusViagem.RECUSADA);
            viagem.save();
        }
    }

    /**
     *
     * @param idViagem Caso a viagem nao esteja salva significa qua a viagem ja foi corrigida
     */
    public boolean viagemJaFoiCorrigida(long idViagem){
        // Returns false only when a refusal row exists and its correction id is still null.
        ViagemRecusada viagemRecusada = findViagemRecusada(idViagem);
        if(viagemRecusada == null  || viagemRecusada.getIdViagemCorrigida() != null){
            return true;
        }
        return false;
    }
}
