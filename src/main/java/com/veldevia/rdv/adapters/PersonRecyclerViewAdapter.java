/*
 * Shows a list of people as cards with name and cargo, each with a delete button that asks for
 * confirmation first. onBindViewHolder wires the button to deleteItem, which builds a dialog with
 * no title that cannot be cancelled, sized to 90% of the display width. On confirm, it removes the
 * person from the list, notifies the RecyclerView, deletes the stored record and calls
 * PessoaActivity.updateView. The delete button is hidden when the globally selected expense has
 * status "E".
 */
package com.veldevia.rdv.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldevia.rdv.PessoaActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.models.Pessoa;
import com.veldevia.rdv.util.Globals;

import java.util.ArrayList;

public class PersonRecyclerViewAdapter extends RecyclerView.Adapter<PersonRecyclerViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private static MyClickListener myClickListener;
    /**
     * The constructor keeps the caller's list by reference, so addItem and a confirmed delete also
     * change the caller's list.
     */
    private ArrayList<Pessoa> listPessoa;
    private Activity activity;
    private Context context;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvResponsability;
        CardView cardView;
        FloatingActionButton btDelete;
        Context context;

        public DataObjectHolder(View itemView, Context context) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvResponsability = itemView.findViewById(R.id.tvResponsability);
            cardView = itemView.findViewById(R.id.card_view);
            btDelete = itemView.findViewById(R.id.btDeleteSelected);
            this.context = context;

            // The hide decision reads Globals.selectedDespesa once, when the holder is created,
            // not at bind time. A holder made while the selected expense has status "E" keeps its
            // button hidden. A holder made with no selection keeps it visible.
            if (Globals.selectedDespesa != null) {
                if (Globals.selectedDespesa.getStatusDespesa().equals("E")){
                    btDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    public PersonRecyclerViewAdapter(Activity activity, Context context, ArrayList<Pessoa> listPessoa) {
        this.context = context;
        this.listPessoa = listPessoa;
        this.activity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_row_pessoa, parent, false);

        // The adapter's context goes to the holder; the parent's context is used only to inflate
        // the view.
        DataObjectHolder dataObjectHolder = new PersonRecyclerViewAdapter.DataObjectHolder(view, context);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final PersonRecyclerViewAdapter.DataObjectHolder holder, final int position) {
        holder.tvName.setText(listPessoa.get(position).getNomePessoa());
        holder.tvResponsability.setText(listPessoa.get(position).getCargoPessoa());

        // The listener captures the bind-time position and the holder. A new listener replaces it
        // each time the holder is rebound.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pessoa pessoaToDel = listPessoa.get(position);
                deleteItem(position, pessoaToDel, holder);
            }
        });

    }

    /**
     * Inserts into the shared list and notifies only that slot. The position must be from 0 to
     * size, or ArrayList throws.
     */
    public void addItem(Pessoa pessoa, int position) {
        listPessoa.add(position, pessoa);
        notifyItemInserted(position);
    }

    /**
     * Only builds and shows the dialog, then returns at once. Nothing is removed until the
     * positive button is pressed.
     */
    public void deleteItem(int position, Pessoa person, PersonRecyclerViewAdapter.DataObjectHolder holder) {


        final Dialog confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither back nor a tap outside can close it; only one of the two
        // buttons dismisses it.
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(R.layout.dialog_generic);

        Display display = confirmDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();

        // Sets the dialog to 90% of the display width, so 1080 px gives 972. The height keeps the
        // layout's value.
        params.width = (int) (display.getWidth() * 0.90);
        confirmDialog.getWindow().setAttributes(params);

        TextView tvTitle = confirmDialog.findViewById(R.id.tvTitle);
        TextView tvMessage = confirmDialog.findViewById(R.id.tvMessage);
        Button btNegative = confirmDialog.findViewById(R.id.btNegative);
        Button btPositive = confirmDialog.findViewById(R.id.btPositive);

        tvTitle.setText(context.getString(R.string.deletePerson));
        tvMessage.setText(context.getString(R.string.deletePersonQuestion));
        btNegative.setText(context.getString(R.string.dont));
        btPositive.setText(context.getString(R.string.yes));

        // Declining just closes the dialog and leaves both the list and the stored record as they
        // were.
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btView) {
                confirmDialog.dismiss();
            }
        });

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btView) {
                // The list entry is removed first and the RecyclerView is told about that one
                // slot. Then the stored record is deleted and the activity refreshed, and only
                // then does the dialog close.
                listPessoa.remove(position);
                notifyItemRemoved(position);
                person.delete();
                // A static method on PessoaActivity, reached without holding a reference to the
                // activity.
                PessoaActivity.updateView();
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();


    }

    @Override
    public int getItemCount() {
        return listPessoa.size();
    }

    /**
     * Callback type for taps on a person card, given the position and the view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
