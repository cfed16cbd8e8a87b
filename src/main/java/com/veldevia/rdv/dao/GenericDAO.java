/*
 * Copies records received from the server into local tables, one method per entity, and reads back
 * the newest stored expense. Reference data (user, server clock, clients, municipalities,
 * accounts) is replaced wholesale: each method empties its table before inserting, so after
 * success the table holds just the given list. Expenses and involved people are instead upserted
 * per key, leaving other stored rows in place. Every save method catches any exception, logs it
 * under the tag "RDV" and returns false. Nothing here rolls back, so a failure partway keeps
 * whatever was already deleted or inserted.
 */
package com.veldevia.rdv.dao;

import android.util.Log;

import br.com.veldevia.rdv.controle.DespesaRdv;
import br.com.veldevia.rdv.controle.PessoasEnvolvidas;
import br.com.veldevia.rdv.modelo.RdvCliente;
import br.com.veldevia.rdv.modelo.RdvConta;
import br.com.veldevia.rdv.modelo.RdvDadosServidor;
import br.com.veldevia.rdv.modelo.RdvFuncionario;
import br.com.veldevia.rdv.modelo.RdvMunicipio;

import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.DadosServidor;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.util.Utils;

import java.util.List;

public class GenericDAO {

    /**
     * Keeps one local user, whose closing date and retroactive-day count are read later by other
     * DAOs.
     */
    public boolean saveUsuario(final RdvFuncionario rdvFuncionario) {
        boolean retorno = true;
        try {
            Usuario.deleteAll(Usuario.class);
            Usuario usuario = new Usuario();
            usuario.setIdFunc(rdvFuncionario.getId());
            usuario.setMatricula(String.valueOf(rdvFuncionario.getNrMatricula()));
            usuario.setNome(rdvFuncionario.getNome());
            usuario.setEmail(rdvFuncionario.getDsEmail());
            // The password is the first six characters of the CPF. A CPF shorter than six
            // characters makes substring throw, which is caught and yields false after the user
            // table has already been emptied.
            usuario.setSenha(rdvFuncionario.getCpf().substring(0, 6));
            // Dates are stored as epoch milliseconds.
            // ViagemRecusadaDAO.findViagensRecusadasSemCorrecao compares this closing date against
            // trip launch times in that same unit.
            usuario.setDtFechamento(rdvFuncionario.getDtFechamento().getTime());
            usuario.setDiasRetroativo(rdvFuncionario.getNrDiaslctoRetroativo());
            usuario.save();
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveUsuario: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * Holds only the latest server date-time; the single stored row is overwritten on each call.
     */
    public boolean saveDadosServidor(final RdvDadosServidor rdvDadosServidor) {
        boolean retorno = true;
        try {
            DadosServidor.deleteAll(DadosServidor.class);
            DadosServidor dadosServidor = new DadosServidor();
            dadosServidor.setDataHoraServidor(rdvDadosServidor.getDataHoraServidor());
            dadosServidor.save();

        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveDadosServidor: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * An empty list leaves the client table empty, because the delete runs before the loop.
     */
    public boolean saveCliente(List<RdvCliente> clientes) {
        boolean retorno = true;
        try {
            Cliente.deleteAll(Cliente.class);
            for (RdvCliente obj : clientes) {
                Cliente cliente = new Cliente();
                cliente.setCnpjCliente(obj.getCliCnpj());
                cliente.setCodCliente(obj.getCliCodigo());
                cliente.setRazaoCliente(obj.getCliRazsocial());
                cliente.setUfCliente(obj.getCliUf());
                cliente.save();
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveCliente: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * If, say, the third municipality fails, the table holds only the first two, because the
     * delete and the earlier saves have already run.
     */
    public boolean saveMunicipio(List<RdvMunicipio> municipios) {
        boolean retorno = true;
        try {
            Municipio.deleteAll(Municipio.class);
            for (RdvMunicipio obj : municipios) {
                Municipio municipio = new Municipio();
                municipio.setCodMunicipio(obj.getMunCodigo());
                municipio.setDescMunicipio(obj.getMunDescricao());
                municipio.setUfMunicipio(obj.getMunUf());
                municipio.save();
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveMunicipio: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * Converts each account's validity dates to epoch milliseconds and its boolean flags to the
     * strings "S" or "N" held by the local model.
     */
    public boolean saveContas(List<RdvConta> contas) {
        boolean retorno = true;
        try {
            Conta.deleteAll(Conta.class);
            for (RdvConta obj : contas) {
                Conta conta = new Conta();
                // The account id is narrowed to int for the local account code.
                conta.setCodConta(obj.getId().intValue());
                conta.setDtVigenciaIni(obj.getDtVigini().getTime());
                conta.setDtVigenciaFim(obj.getDtVigfin().getTime());
                conta.setDescConta(obj.getDsConta());
                conta.setDsContaRaz(obj.getDsContaraz());
                if (obj.getStAnexo()) {
                    conta.setAnexo("S");
                } else {
                    conta.setAnexo("N");
                }
                if (obj.getStJustificativa()) {
                    conta.setStJustificativa("S");
                } else {
                    conta.setStJustificativa("N");
                }
                if (obj.getStVlrfixo()) {
                    conta.setStValorFixo("S");
                } else {
                    conta.setStValorFixo("N");
                }
                if (obj.getStVariacao()) {
                    conta.setStVariacao("S");
                } else {
                    conta.setStVariacao("N");
                }
                // The quantity flag from the server is stored in the stClientes field.
                if (obj.getStQtde()) {
                    conta.setStClientes("S");
                } else {
                    conta.setStClientes("N");
                }
                conta.setVlVariacao(obj.getVlVariacao());
                conta.setEstadosConta(obj.getDsUf());
                conta.setValorConta(obj.getVlConta());
                conta.save();
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveContas: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * Unlike the reference-data saves, this never clears the table. An expense is deleted only
     * when the incoming list carries the same code, so stored expenses absent from the list
     * survive.
     */
    public boolean saveDespesas(List<DespesaRdv> despesas) {
        boolean retorno = true;
        try {
            for (DespesaRdv obj : despesas) {
                // Delete-then-insert by ID_DESPESA keeps one row per expense code across repeated
                // syncs. If the list holds the same code twice, the second entry deletes the
                // first, and only the later one remains.
                Despesa.deleteAll(Despesa.class,"ID_DESPESA = ?",String.valueOf(obj.getCodDespesa()));
                Despesa despesa = new Despesa();
                despesa.setIdDespesa(obj.getCodDespesa().intValue());
                despesa.setCodUsuario(obj.getCodUsuario());
                // The three date strings are parsed with Utils.convertStringToDateInverted and
                // stored as epoch milliseconds. A null parse result makes getTime throw, so the
                // method returns false and keeps the expenses saved before it.
                despesa.setDtLancto(Utils.convertStringToDateInverted(obj.getDataLancamento()).getTime());
                despesa.setCodConta(obj.getCodConta());
                despesa.setDtDespesa(Utils.convertStringToDateInverted(obj.getDataDespesa()).getTime());
                despesa.setCodMunicipio(obj.getCodMunicipio());
                despesa.setCodUf(obj.getCodUf());
                despesa.setDescJustificativa(obj.getDescJustidicativa());
                despesa.setCdCliente(obj.getCodCliente());
                despesa.setValorDespesa(obj.getValorDespesa().doubleValue());
                despesa.setStatusDespesa(obj.getStatusDespesa());
                despesa.setDocDespesa(obj.getDocDespesa());
                despesa.setCaminhoArquivo(obj.getCaminhoArquivoRdv());
                despesa.setDtEnvio(Utils.convertStringToDateInverted(obj.getDataEnvio()).getTime());
                // The lancamento link is optional; when it is absent, the field keeps the model's
                // default.
                if(obj.getIdRdvLancamento()!= null) {
                    despesa.setRdvLancamento(obj.getIdRdvLancamento().intValue());
                }
                despesa.setDsJustValidacao(obj.getDsJustvalidacao());
                despesa.setDsJustSup(obj.getDsJustvalidacaoSup());
                despesa.save();
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "saveDespesas: " + e.getMessage());
        }
        return retorno;
    }

    /**
     * Upsert keyed on the pair (despesa, pessoa): each item first removes the stored row with
     * the same COD_DESPESA and COD_PESSOA, then inserts itself.
     */
    public boolean savePessoas(List<PessoasEnvolvidas> pessoas) {
        boolean retorno = true;
        try {

            // As in saveDespesas, a pair repeated in the list ends with only its last entry
            // stored, since each iteration deletes what the earlier one inserted.
            for (PessoasEnvolvidas obj : pessoas) {
                Pessoa.deleteAll(Pessoa.class,"COD_DESPESA = ? AND COD_PESSOA = ?",String.valueOf(obj.getCodDespesa()),String.valueOf(obj.getCodPessoa()));
                Pessoa pessoa = new Pessoa();
                pessoa.setCodPessoa(obj.getCodPessoa());
                pessoa.setCodDespesa(obj.getCodDespesa());
                pessoa.setNomePessoa(obj.getNomePessoa());
                pessoa.setCargoPessoa(obj.getDescCargo());
                pessoa.setCodUsuario(obj.getCodUsuario());
                pessoa.save();
            }
        } catch (Exception e) {
            retorno = false;
            Log.e("RDV", "savePessoas: " + e.getMessage());
        }

        return retorno;
    }

    /**
     * Returns the stored expense with the highest id_despesa, or null when the table is empty. The
     * order is by server code, not by insertion or by date.
     */
    public Despesa lastDespesa() {
        List<Despesa> list = Despesa.findWithQuery(Despesa.class, "SELECT * FROM Despesa ORDER BY id_despesa DESC LIMIT 1");

        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
}
