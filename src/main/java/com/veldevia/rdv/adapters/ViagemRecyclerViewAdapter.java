/*
 * Binds trips to cards that show the launch and trip dates, the starting and final kilometres with
 * their difference, and a status label. onBindViewHolder picks the label and colour from the
 * trip's status letter and tipo. For status "E" it also shows a second line taken from the trip's
 * StatusViagem. Card taps go to the one static MyClickListener. When acaoTela is "EXPORTAR", a
 * checkbox replaces the status label, and ticking it writes stEnviar and saves the trip.
 */
package com.veldevia.rdv.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class ViagemRecyclerViewAdapter extends RecyclerView.Adapter<ViagemRecyclerViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so every instance of this adapter shares one listener, and the last call to
     * setOnItemClickListener wins for all of them.
     */
    private static MyClickListener myClickListener;
    private ArrayList<Viagem> listViagens;
    /**
     * Screen mode. onBindViewHolder calls equals on it, so it must not be null.
     */
    private String acaoTela;
    private Activity activity;
    private Context context;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView tvDtLancto, tvDtAtividade, tvKmInicial, tvKmFinal, tvTotalKm, tvStatus, tvEnviado;
        CardView cardView;
        CheckBox cbEnviar;
        Context context;

        /**
         * Finds each child view once and registers the holder for both click and long click on the
         * whole card.
         */
        public DataObjectHolder(View itemView, Context context) {
            super(itemView);
            tvDtLancto = itemView.findViewById(R.id.tvDtLancto);
            tvDtAtividade = itemView.findViewById(R.id.tvDtAtividade);
            tvKmInicial = itemView.findViewById(R.id.tvKmInicial);
            tvKmFinal = itemView.findViewById(R.id.tvKmFinal);
            tvTotalKm = itemView.findViewById(R.id.tvTotalKmRodado);
            cardView = itemView.findViewById(R.id.card_view);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvEnviado = itemView.findViewById(R.id.tvEnviado);
            cbEnviar = itemView.findViewById(R.id.cbEnviar);

            this.context = context;
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time. A listener must already be set, because it is called
            // without a check.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so releasing the finger then
            // performs a normal click as well.
            return false;
        }
    }

    public ViagemRecyclerViewAdapter(Activity activity, Context context, ArrayList<Viagem> list, String acaoTela) {
        this.context = context;
        this.listViagens = list;
        this.activity = activity;
        this.acaoTela = acaoTela;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_row_trip, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view, context);

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.tvDtLancto.setText(Utils.convertDatetoString(new Date(listViagens.get(position).getDtLancto())));
        holder.tvDtAtividade.setText(Utils.convertDatetoString(new Date(listViagens.get(position).getDtViagem())));
        holder.tvKmInicial.setText(String.valueOf(listViagens.get(position).getKmInicial()));
        // Final km counts only when it is positive. For example, initial 12000 and final 12150
        // show 150, while a final of 0 leaves both fields empty.
        if (listViagens.get(position).getKmFinal() > 0) {
            holder.tvKmFinal.setText(String.valueOf(listViagens.get(position).getKmFinal()));
            holder.tvTotalKm.setText(String.valueOf(listViagens.get(position).getKmFinal() - listViagens.get(position).getKmInicial()));
        } else {
            // A recycled card may still show another trip's numbers.
            holder.tvKmFinal.setText("");
            holder.tvTotalKm.setText("");
        }

        // Tipo "J" cards show dashes in all three km fields, overriding whatever was set just
        // above.
        if (listViagens.get(position).getTipo().equals("J")) {
            holder.tvKmInicial.setText(" - ");
            holder.tvKmFinal.setText(" - ");
            holder.tvTotalKm.setText(" - ");
        }

        Viagem viagem = listViagens.get(position);
        int statusColor = 0;
        String statusText = null;

        // tvEnviado is reset to hidden, default text and blue on every bind, so a recycled card
        // does not carry another trip's line.
        holder.tvEnviado.setVisibility(View.GONE);
        holder.tvEnviado.setText("Enviado");
        holder.tvEnviado.setTextColor(context.getResources().getColor(R.color.blue));

        // Status E first picks a green label and shows the second line. The chain below can still
        // replace the label; for example, tipo J with status E ends as JUSTIFICATIVA in red.
        if (viagem.getStatus().equals("E")) {
            holder.tvEnviado.setVisibility(View.VISIBLE);
            statusColor = context.getResources().getColor(R.color.green);
            statusText = "CONCLU\u00cdDA";

            // A null StatusViagem keeps the default text and blue. PENDENTE also keeps the default
            // text and matches none of the colour checks, so it stays blue. Other values show
            // their description, coloured red, green or yellow for RECUSADA, LIBERADA and
            // CORRIGIDA.
            if (viagem.getStatusViagem() != null) {
                if (viagem.getStatusViagem() != StatusViagem.PENDENTE) {
                    holder.tvEnviado.setText(viagem.getStatusViagem().getDescricao());
                }
                if (viagem.getStatusViagem() == StatusViagem.RECUSADA) {
                    holder.tvEnviado.setTextColor(context.getResources().getColor(R.color.red_error));
                } else if (viagem.getStatusViagem() == StatusViagem.LIBERADA) {
                    holder.tvEnviado.setTextColor(context.getResources().getColor(R.color.green));
                } else if (viagem.getStatusViagem() == StatusViagem.CORRIGIDA) {
                    holder.tvEnviado.setTextColor(context.getResources().getColor(R.color.yellow));
                }
            }
        }

        // Combinations not covered leave statusText null and the colour 0, which is transparent.
        // An example is status C with a tipo other than N or J.
        if (viagem.getStatus().equals("A")) {
            statusColor = context.getResources().getColor(R.color.blue);
            statusText = "EM ANDAMENTO";
        } else if (viagem.getStatus().equals("C") && viagem.getTipo().equals("N")) {
            statusColor = context.getResources().getColor(R.color.green);
            statusText = "CONCLU\u00cdDA";
        } else if ((viagem.getTipo().equals("J")) && (viagem.getStatus().equals("C") ||
                viagem.getStatus().equals("E"))) {
            statusColor = context.getResources().getColor(R.color.red_error);
            statusText = "JUSTIFICATIVA";
        }

        holder.tvStatus.setText(statusText);
        holder.tvStatus.setTextColor(statusColor);


        //Select/Deselect the viagem
        if (acaoTela.equals("EXPORTAR")) {
            // In export mode the checkbox takes the status label's place. Its first tick comes
            // from the stored stEnviar flag.
            holder.cbEnviar.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);
            // instanceof is false for null, so an unset flag shows as unchecked.
            if (viagem.getStEnviar() instanceof String) {
                if (viagem.getStEnviar().equals("S")) {
                    holder.cbEnviar.setChecked(true);
                } else {
                    holder.cbEnviar.setChecked(false);
                }
            } else {
                holder.cbEnviar.setChecked(false);
            }

            // The listener uses the position captured at bind time, and a new listener replaces it
            // on each bind.
            holder.cbEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View cbView) {
                    Viagem viagem = listViagens.get(position);

                    if (((CheckBox) cbView).isChecked()) {
                        viagem.setStEnviar("S");
                    } else {
                        viagem.setStEnviar("N");
                    }
                    // Saved at once, so the export choice persists beyond this screen.
                    viagem.save();
                }
            });
        }

        // Logs both raw date values at info level on every bind.
        Log.i("RDV", "DT LANCTO = "+listViagens.get(position).getDtLancto()+"  DT ATIVIDADE = "+listViagens.get(position).getDtViagem());
    }

    /**
     * Inserts into the shared list and notifies only that slot. The position must be from 0 to
     * size, or ArrayList throws.
     */
    public void addItem(Viagem viagem, int position) {
        listViagens.add(position, viagem);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return listViagens.size();
    }

    /**
     * Implemented by the screen to react to a tap on a trip card, given its adapter position and
     * the card view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
