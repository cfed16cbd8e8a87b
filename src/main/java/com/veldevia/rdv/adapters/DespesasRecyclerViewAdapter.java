/*
 * Binds a list of expenses to cards that show the launch and expense dates, the formatted value,
 * the matching account's description and a coloured status label. RecyclerView calls
 * onCreateViewHolder to inflate card_view_row and onBindViewHolder to fill a card for each
 * position. Taps on a card go to the one static MyClickListener. When acaoTela is "EXPORTAR", each
 * card shows a checkbox in place of the status, and ticking it writes stEnviar and saves the
 * expense straight away. A pending expense whose attachment file is gone gets a disabled checkbox
 * and a warning line.
 */
package com.veldevia.rdv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Conta;
import com.veldevia.rdv.models.Despesa;
import com.veldevia.rdv.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class DespesasRecyclerViewAdapter extends RecyclerView.Adapter<DespesasRecyclerViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so every instance of this adapter shares one listener, and the last call to
     * setOnItemClickListener replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    /**
     * The constructor keeps the caller's list by reference, so addItem changes that list too, and
     * every position indexes straight into it.
     */
    private ArrayList<Despesa> listDespesas;
    private Activity activity;
    private Context context;
    /**
     * Screen mode. onBindViewHolder calls equals on it, so it must not be null.
     */
    private String acaoTela;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView tvDtLancto, tvDtDesp, tvDescDesp, tvValorDesp, tvStatus;
        CardView cardView;
        CheckBox cbEnviar;
        TextView tvObservacao;
        Context context;

        private GestureDetector gestureDetector;

        /**
         * Each child view is looked up once here, so binding does not search the tree again. The
         * observation line starts hidden and is shown only when onBindViewHolder finds an invalid
         * row.
         */
        public DataObjectHolder(View itemView, Context context) {
            super(itemView);
            tvDtLancto = itemView.findViewById(R.id.tvDtLancto);
            tvDtDesp = itemView.findViewById(R.id.tvDtDesp);
            tvDescDesp = itemView.findViewById(R.id.tvDescDesp);
            tvValorDesp = itemView.findViewById(R.id.tvVlDesp);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            cardView = itemView.findViewById(R.id.card_view);
            cbEnviar = itemView.findViewById(R.id.cbEnviar);
            tvObservacao = itemView.findViewById(R.id.tvObservacao);
            tvObservacao.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);

            this.context = context;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition is read at tap time, so the index matches the current list. It is
            // called without a check, so a listener must be set before any tap.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {

            // Returning true consumes the long press, so it does nothing and the normal click does
            // not follow it.
            return true;
        }
    }

    public DespesasRecyclerViewAdapter(Activity activity, Context context, ArrayList<Despesa> listDespesas, String acaoTela) {
        this.context = context;
        this.listDespesas = listDespesas;
        this.activity = activity;
        this.acaoTela = acaoTela;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_row, parent, false);

        // The holder gets the adapter's context; the parent's context is used only to inflate the
        // view.
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view, context);

        return dataObjectHolder;
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        holder.tvDtLancto.setText(Utils.convertDatetoString(new Date(listDespesas.get(position).getDtLancto())));
        holder.tvDtDesp.setText(Utils.convertDatetoString(new Date(listDespesas.get(position).getDtDespesa())));
        holder.tvValorDesp.setText(Utils.formatMoney(Double.valueOf(listDespesas.get(position).getValorDespesa())));

        // Looks up accounts whose cod_conta equals the expense's account code and uses only the
        // first match. With no match, the description view keeps whatever it showed last.
        Iterator it = Conta.find(Conta.class, "cod_conta = " + listDespesas.get(position).getCodConta()).iterator();
        if (it.hasNext()) {
            Conta c = (Conta) it.next();
            holder.tvDescDesp.setText(c.getDescConta());
        }

        // Stays 0 for an unknown status code. As a colour int, 0 is fully transparent, which goes
        // with the cleared text.
        int statusColor = 0;

        // getStatusDespesa is called without a null check, so every expense needs a status. P, E,
        // L, R and S each map to a fixed label and colour.
        if (listDespesas.get(position).getStatusDespesa().equals("P")) {
            holder.tvStatus.setText("PENDENTE");
            statusColor = context.getResources().getColor(R.color.preto);
        } else if (listDespesas.get(position).getStatusDespesa().equals("E")) {
            holder.tvStatus.setText("ENVIADO");
            statusColor = context.getResources().getColor(R.color.blue);
        } else if (listDespesas.get(position).getStatusDespesa().equals("L")) {
            holder.tvStatus.setText("LIBERADO");
            statusColor = context.getResources().getColor(R.color.green);
        } else if (listDespesas.get(position).getStatusDespesa().equals("R")) {
            holder.tvStatus.setText("RECUSADO");
            statusColor = context.getResources().getColor(R.color.red_error);
        } else if (listDespesas.get(position).getStatusDespesa().equals("S")) {
            holder.tvStatus.setText("LIB. SUPERIOR");
            statusColor = context.getResources().getColor(R.color.orange);
        } else {
            holder.tvStatus.setText(null);
        }


        holder.tvStatus.setTextColor(statusColor);

        //Select/Deselect the despesa
        if (acaoTela.equals("EXPORTAR")) {
            // In export mode the checkbox takes the status label's place. The stored stEnviar flag
            // sets its first tick, and any value other than "S" leaves it clear.
            holder.cbEnviar.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);
            // instanceof is false for null, so an unset flag shows as unchecked.
            if (listDespesas.get(position).getStEnviar() instanceof String) {
                if (listDespesas.get(position).getStEnviar().equals("S")) {
                    holder.cbEnviar.setChecked(true);
                } else {
                    holder.cbEnviar.setChecked(false);
                }
            } else {
                holder.cbEnviar.setChecked(false);
            }

            // A new listener is set on every bind and replaces the one left from the row this
            // holder showed before.
            holder.cbEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View cbView) {
                    // Only the checkbox's new state is stored as "S" or "N". The expense is saved
                    // at once, so the choice outlives the screen. The holder's current position is
                    // read at the tap, since rows inserted above shift it without a new bind.
                    int atual = holder.getAdapterPosition();
                    if (((CheckBox) cbView).isChecked()) {
                        listDespesas.get(atual).setStEnviar("S");
                    } else {
                        listDespesas.get(atual).setStEnviar("N");
                    }

                    Despesa despesa = listDespesas.get(atual);
                    despesa.save();
                }
            });
        }

        // A pending expense is invalid when its attachment file is missing; one saved without a
        // photo has no path and stays valid.
        boolean isValid = true;
        String caminhoArquivo = listDespesas.get(position).getCaminhoArquivo();
        // For example, a pending expense whose path names a deleted file becomes invalid. The same
        // path under status E stays valid, because only P is checked.
        if (listDespesas.get(position).getStatusDespesa().equals("P") && caminhoArquivo != null && !new File(caminhoArquivo).exists()) {
            isValid = false;
        }

        // This runs after the export block, so it overrides a stored "S". setChecked does not fire
        // the click listener, so the saved flag is left unchanged.
        if (!isValid) {
            holder.cbEnviar.setChecked(false);
        }
        // Enabled is set again on every bind, so a recycled card that came from an invalid row
        // becomes usable again.
        holder.cbEnviar.setEnabled(isValid);

        holder.tvObservacao.setVisibility(isValid ? View.GONE : View.VISIBLE);
        holder.tvObservacao.setText(isValid ? "" : "LAN\u00c7AMENTO INV\u00c1LIDO: SEM ANEXO.");

    }

    /**
     * Tells the RecyclerView about that one slot only. The position must be from 0 to size, or
     * ArrayList throws.
     */
    public void addItem(Despesa despesa, int position) {
        listDespesas.add(position, despesa);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return listDespesas.size();
    }

    /**
     * Implemented by the screen to react to a tap on a card, given the adapter position and the
     * card view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
