/*
 * Binds a list of Atividade records to card rows, each with number, sale value, rep code, client
 * name and a delete button. The adapter keeps the caller's ArrayList itself, so addItem and
 * deleteItem change that list in place. Deleting goes through a confirmation dialog that removes
 * the row, deletes the record and asks AtividadeActivity to rebuild its view. Whether delete
 * buttons show is decided from Globals.selectedViagem when each holder is created.
 */
package com.veldevia.rdv.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldevia.rdv.AtividadeActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.Cliente;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AtividadeRecyclerViewAdapter extends RecyclerView.Adapter<AtividadeRecyclerViewAdapter.DataObjectHolder> {
    /**
     * Static, so the listener set through any instance replaces the one for all instances.
     */
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<Atividade> listAtividade;
    private Activity activity;
    private Context context;

    public static class DataObjectHolder extends RecyclerView.ViewHolder{
        TextView tvActivityNumber, tvActivityClient, tvActivityValueSale, tvActivityRepre;
        FloatingActionButton btDelete;
        Context context;
        CardView cardView;

        public DataObjectHolder(View itemView, Context context){
            super(itemView);

            tvActivityNumber = itemView.findViewById(R.id.tvActivityNumber);
            tvActivityClient = itemView.findViewById(R.id.tvClientActivity);
            tvActivityValueSale = itemView.findViewById(R.id.tvSaleActivity);
            tvActivityRepre = itemView.findViewById(R.id.tvRepreActivity);
            cardView = itemView.findViewById(R.id.card_view);
            btDelete = itemView.findViewById(R.id.btDeleteSelected);
            this.context = context;

            // Checked once per holder at creation, not at bind: a holder made while the selected
            // trip had status "E" keeps its delete button hidden after recycling.
            if(Globals.selectedViagem != null){
                if(Globals.selectedViagem.getStatus().equals("E")) {
                    btDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener){
        AtividadeRecyclerViewAdapter.myClickListener = myClickListener;
    }

    public AtividadeRecyclerViewAdapter(Activity activity, Context context, ArrayList<Atividade> myDataset){
        this.context = context;
        this.listAtividade = myDataset;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_row_atividade, parent, false);

        // Holders get the adapter's context rather than the parent's.
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view, context);

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Each field reads the row's Atividade afresh; the sale value goes through
        // Utils.formatMoney and the rep code is shown as plain text.
        holder.tvActivityNumber.setText("Atividade nº.:"+String.valueOf(this.listAtividade.get(position).getNrAtividade()));

        holder.tvActivityValueSale.setText(Utils.formatMoney(listAtividade.get(position).getVlVenda()));
        holder.tvActivityRepre.setText(String.valueOf(listAtividade.get(position).getCodRepre()));

        String cnpjC = listAtividade.get(position).getCnpjCliente();

        // Runs one database query per bind to turn the stored CNPJ into the client's company name.
        List<Cliente> listClient = Cliente.findWithQuery(Cliente.class, "Select * from Cliente where cnpj_cliente = ?", String.valueOf(cnpjC));

        // Cleared first so a recycled holder never keeps the previous row's client name when no
        // client matches.
        holder.tvActivityClient.setText("");
        if(listClient != null && listClient.size() > 0) {
            // only the first matching client is shown
            for(Cliente c : listClient){
                holder.tvActivityClient.setText(c.getRazaoCliente());
                break;
            }
        }

        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current row: rows shift under addItem without being bound again.
                Atividade resultado = listAtividade.get(holder.getAdapterPosition());
                deleteItem(holder.getAdapterPosition(), resultado, holder);
            }
        });
    }

    /**
     * Position must lie from 0 to the current size; later rows shift down by one and only the
     * insertion is notified, without rebinding the rest.
     */
    public void addItem(Atividade atividade, int position){
        listAtividade.add(position, atividade);
        notifyItemInserted(position);
    }

    public void deleteItem(final int position, final Atividade atividade, final DataObjectHolder holder){
        // The dialog uses the adapter's stored context, so that context must be able to host a
        // window, such as an activity.
        final Dialog d = new Dialog(this.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_generic);

        TextView tvTitle = d.findViewById(R.id.tvTitle);
        TextView tvMsg = d.findViewById(R.id.tvMessage);
        Button btNo = d.findViewById(R.id.btNegative);
        Button btYes = d.findViewById(R.id.btPositive);

        tvTitle.setText(this.context.getString(R.string.deleteAtividade));
        tvMsg.setText(this.context.getString(R.string.deleteAtividadeQuestion));
        btNo.setText(this.context.getString(R.string.dont));
        btYes.setText(this.context.getString(R.string.yes));

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" leaves both the list and the stored record untouched.
                d.dismiss();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the delete button was pressed; the list entry
                // and the stored record are both removed before AtividadeActivity.updateView runs.
                listAtividade.remove(position);
                notifyItemRemoved(position);

                atividade.delete();
                AtividadeActivity.updateView();
                d.dismiss();
            }
        });

        d.show();
    }

    @Override
    public int getItemCount() {
        return listAtividade.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
