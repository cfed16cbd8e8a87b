/*
 * Maps locally stored model records back into the transfer objects exchanged with the server, the
 * opposite direction of the DAO save methods. All methods are static and stateless: each builds a
 * fresh object from one record's getters. Epoch-millisecond dates are turned back into strings and
 * long ids are narrowed to int. An expense's stored file path is also loaded and attached as
 * Base64.
 */
package com.veldevia.rdv.dao;

import android.content.Context;

import br.com.veldevia.rdv.controle.AtividadeDiaria;
import br.com.veldevia.rdv.controle.DespesaRdv;
import br.com.veldevia.rdv.controle.PessoasEnvolvidas;
import br.com.veldevia.rdv.controle.ViagemRdv;
import br.com.veldevia.rdv.controle.ViagemRecusadaRdv;

import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.ViagemRecusada;
import com.veldevia.rdv.util.Utils;

import java.math.BigDecimal;
import java.util.Date;

public class ReturnObjects {

    /**
     * Needs a Context only to read the attachment file from its stored path.
     */
    public static DespesaRdv getDespesaRDV(Despesa obj, Context context) {
        DespesaRdv despesa = new DespesaRdv();
        // The (int) casts truncate long ids, so a code above Integer.MAX_VALUE would not survive
        // the conversion.
        despesa.setCodDespesa((int) obj.getIdDespesa());
        despesa.setCodUsuario(obj.getCodUsuario());
        // Dates are rebuilt from epoch milliseconds and formatted by Utils.convertExportDateTime.
        // GenericDAO.saveDespesas parses incoming dates with Utils.convertStringToDateInverted.
        despesa.setDataLancamento(Utils.convertExportDateTime(new Date(obj.getDtLancto())));
        despesa.setCodConta((int) obj.getCodConta());
        despesa.setDataDespesa(Utils.convertExportDateTime(new Date(obj.getDtDespesa())));
        despesa.setCodMunicipio(obj.getCodMunicipio());
        despesa.setCodUf(obj.getCodUf());
        despesa.setDescJustidicativa(obj.getDescJustificativa());
        despesa.setCodCliente(obj.getCdCliente());
        despesa.setDocDespesa(obj.getDocDespesa());
        // With no stored path, the arquivo field is left unset. Otherwise the bitmap at that path
        // is read through the context and encoded as Base64.
        if (obj.getCaminhoArquivo() != null) {
            despesa.setArquivo(Utils.getBase64Imagem(Utils.getBitmap(context, obj.getCaminhoArquivo())));
        }
        // The path itself is copied either way, so the result carries both the encoded image and
        // its location on the device.
        despesa.setCaminhoArquivoRdv(obj.getCaminhoArquivo());
        // BigDecimal.valueOf goes through the double's shortest decimal form, so 0.1 stays 0.1.
        despesa.setValorDespesa(BigDecimal.valueOf(obj.getValorDespesa()));
        despesa.setDataEnvio(Utils.convertExportDateTime(new Date(obj.getDtEnvio())));
        despesa.setStatusDespesa(obj.getStatusDespesa());
        return despesa;
    }

    public static PessoasEnvolvidas getPessoas(Pessoa pessoa) {
        PessoasEnvolvidas obj = new PessoasEnvolvidas();
        obj.setCodPessoa((int) pessoa.getCodPessoa());
        obj.setCodDespesa((int) pessoa.getCodDespesa());
        obj.setCodUsuario(pessoa.getCodUsuario());
        obj.setDescCargo(pessoa.getCargoPessoa());
        obj.setNomePessoa(pessoa.getNomePessoa());
        return obj;
    }

    /**
     * The user code comes from Utils.getIdUser(context), not from the stored row. The correction
     * id may be null for a refusal not yet corrected.
     */
    public static ViagemRecusadaRdv getViagemRecusada(Context context, ViagemRecusada viagemRecusada) {
        ViagemRecusadaRdv objRdv = new ViagemRecusadaRdv();
        objRdv.setCodUsuario(Utils.getIdUser(context));
        objRdv.setCodViagemCorrigida(viagemRecusada.getIdViagemCorrigida());
        objRdv.setCodViagemRecusada(viagemRecusada.getIdViagemRecusada());
        objRdv.setDataRegistro(viagemRecusada.getDataRegistro());
        return objRdv;
    }

    public static ViagemRdv getViagem(Viagem viagem) {
        ViagemRdv object = new ViagemRdv();
        object.setCodViagem((int) viagem.getIdViagem());
        object.setCodUsuario(viagem.getIdFunc());
        // Trip dates are formatted with Utils.convertDateHourtoString, whereas
        // ViagemDAO.saveViagens parses them with Utils.convertStringToDateHour.
        object.setDataLancamento(Utils.convertDateHourtoString(new Date(viagem.getDtLancto())));
        object.setDataViagem(Utils.convertDateHourtoString(new Date(viagem.getDtViagem())));
        object.setDescJustificativa(viagem.getJustificativa());
        object.setKmInicial(viagem.getKmInicial());
        object.setKmFinal(viagem.getKmFinal());
        object.setStatusViagem(viagem.getStatus());
        object.setTipo(viagem.getTipo());
        object.setMunCodigoIni(viagem.getCidadeInicial());
        object.setMunCodigoFim(viagem.getCidadeFinal());
        object.setUfIni(viagem.getUfInicial());
        object.setUfFim(viagem.getUfFinal());
        // statusAtividade is filled from the status enum's identifier only when a status is set.
        // ViagemDAO.saveViagens reads this same field back through StatusViagem.parse.
        if (viagem.getStatusViagem() != null) {
            object.setStatusAtividade(viagem.getStatusViagem().getIdentificador());
        }
        return object;
    }

    /**
     * Follows the same pattern for a daily activity; its launch date is formatted the same way as
     * an expense's.
     */
    public static AtividadeDiaria getAtividade(Atividade atividade) {
        AtividadeDiaria object = new AtividadeDiaria();
        object.setNumAtividade((int) atividade.getNrAtividade());
        object.setCodViagem((int) atividade.getCdViagem());
        object.setCodUsuario(atividade.getCodUser());
        object.setDataLancamento(Utils.convertExportDateTime(new Date(atividade.getDtLancto())));
        object.setCnpjCliente(atividade.getCnpjCliente());
        object.setCodRepresentante(atividade.getCodRepre());
        object.setObsAtividade(atividade.getObservacao());
        return object;
    }
}
