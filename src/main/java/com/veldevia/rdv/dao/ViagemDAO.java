/*
 * Stores trips received from the server and looks up stored trips by their server-side id. Saving
 * is an upsert keyed on ID_VIAGEM, so stored trips missing from the incoming list are kept.
 * ViagemRecusadaDAO uses the lookup to update trip status.
 */
package com.veldevia.rdv.dao;

import android.util.Log;

import br.com.veldevia.rdv.controle.ViagemRdv;

import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Utils;

import java.util.List;

public class ViagemDAO {

    public boolean saveViagens(List<ViagemRdv> list) {
        boolean retorno = true;

        try {
            for (ViagemRdv object : list) {
                // Deleting the row with the same ID_VIAGEM before inserting keeps one row per trip
                // code, and a code repeated in the list leaves only its last entry. Any exception
                // stops the loop, keeps the trips already saved, and makes the method return
                // false.
                Viagem.deleteAll(Viagem.class,"ID_VIAGEM = ?",String.valueOf(object.getCodViagem()));
                Viagem viagem = new Viagem();
                viagem.setIdViagem(object.getCodViagem());
                viagem.setIdFunc(object.getCodUsuario());
                // Both date strings are stored as epoch milliseconds, the unit that the
                // closing-date filter in ViagemRecusadaDAO compares against.
                viagem.setDtLancto(Utils.convertStringToDateHour(object.getDataLancamento()).getTime());
                viagem.setDtViagem(Utils.convertStringToDateHour(object.getDataViagem()).getTime());
                viagem.setKmInicial(object.getKmInicial());
                viagem.setKmFinal(object.getKmFinal());
                viagem.setJustificativa(object.getDescJustificativa());
                viagem.setStatus(object.getStatusViagem());
                viagem.setTipo(object.getTipo());
                viagem.setRdvAtividade(object.getIdRdvFuncAtividade());
                viagem.setCidadeInicial(object.getMunCodigoIni());
                viagem.setCidadeFinal(object.getMunCodigoFim());
                viagem.setUfInicial(object.getUfIni());
                viagem.setUfFinal(object.getUfFim());
                // The activity status string is converted here into the StatusViagem enum that
                // ViagemRecusadaDAO checks.
                viagem.setStatusViagem(StatusViagem.parse(object.getStatusAtividade()));
                viagem.setJustificativaRecusa(object.getDescJustificativaRecusa());
                viagem.save();

            }

        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveViagens: " + e.getMessage());
        }

        return retorno;
    }

    /**
     * Returns the trip with the highest id_viagem, or null when no trip is stored.
     */
    public Viagem lastViagem() {
        List<Viagem> list = Viagem.findWithQuery(Viagem.class, "SELECT * FROM Viagem ORDER BY id_viagem DESC LIMIT 1");

        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    public Viagem findViagemByIdViagem(long id) {
        List<Viagem> list = Viagem.findWithQuery(Viagem.class, "select  * from Viagem where id_viagem = ?", String.valueOf(id));

        // A null list is treated the same as an empty result.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

}
