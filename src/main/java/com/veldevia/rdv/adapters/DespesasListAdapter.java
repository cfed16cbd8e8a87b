/*
 * Lists expense accounts (Conta) with permitted, realized, pending and remaining values for the
 * month held in the given Calendar. getView inflates a fresh row every time, gets the realized and
 * pending figures from Utils.retornaRealizadoPendente and colors the remaining amount. It also
 * adds each row's realized value into Globals.totalRealizadoMes, counting each row index at most
 * once per adapter.
 */
package com.veldevia.rdv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DespesasListAdapter extends BaseAdapter {

    private List<Conta> listaContas;
    private Context context;
    private Calendar calendar;
    /**
     * Row indexes already counted into the global total; a new adapter starts empty, so it counts
     * its rows again.
     */
    private Set<Integer> linhasSomadas = new HashSet<>();

    public DespesasListAdapter(List<Conta> pLista, Context pContext, Calendar c) {
        this.listaContas = pLista;
        this.context = pContext;
        this.calendar = c;
    }

    @Override
    public int getCount() {
        return listaContas.size();
    }

    @Override
    public Object getItem(int i) {
        return listaContas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Conta c = listaContas.get(i);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is ignored, and a new row is inflated with no parent on each
        // call.
        View item = inflater.inflate(R.layout.item_list_despesas, null);

        TextView lblDescDesp = item.findViewById(R.id.tvDescDesp);
        TextView lblVlrPerm = item.findViewById(R.id.tvVlrPerm);
        TextView lblVlrRealizado = item.findViewById(R.id.tvVlrRealizado);
        TextView lblVlrPendente = item.findViewById(R.id.tvVlrPendente);
        TextView lblVlrRestante = item.findViewById(R.id.tvVlrRestante);

        // "realizado:pendente"
        String[] retorno = Utils.retornaRealizadoPendente(calendar, String.valueOf(c.getCodConta())).split(":");
        // Parses the "realizado:pendente" pair: "150.0:30.0" gives realizado 150 and pendente 30.
        double realizado = Double.parseDouble(retorno[0]);
        double pendente = Double.parseDouble(retorno[1]);

        lblDescDesp.setText(c.getDescConta());
        lblVlrPerm.setText(Utils.formatMoney(c.getValorConta().doubleValue()));
        lblVlrRealizado.setText(Utils.formatMoney(realizado));
        lblVlrPendente.setText(Utils.formatMoney(pendente));

        // Remaining is the account value minus realized, with pending left out: 200 with 150
        // realized shows 50 in black, and 200 realized shows 0 in red.
        lblVlrRestante.setText(Utils.formatMoney(c.getValorConta().doubleValue() - realizado));

        if((c.getValorConta().doubleValue() - realizado) <= 0 ){
            lblVlrRestante.setTextColor(context.getResources().getColor(R.color.red_error));
        } else {
            lblVlrRestante.setTextColor(context.getResources().getColor(R.color.preto));
        }

        // Each row's realized value is added to the global total once, on its first draw; later
        // draws of the same row (scrolling, redraws) leave the total alone.
        if (linhasSomadas.add(i)) {
            Globals.totalRealizadoMes += realizado;
        }

        return item;
    }
}
