/*
 * Shows a non-cancelable dialog for creating or editing a trip (Viagem): trip date, initial and
 * final km, start and end cities, and a justification. onCreateView binds the views and sets
 * currentDate from the stored server date-time, or from today at midnight. It then either loads
 * Globals.selectedViagem through loadViagem or prefills the start km and city from the last trip
 * of tipo 'N'. The date picker writes into the static selectedDate, and the city fields record the
 * suggestion the user picked. save runs validateFields, turns the picked city labels into codes
 * through Globals.selecMunicipio, stores a new Viagem, then deletes or closes the edited one and
 * refreshes ViagemFragment.
 */
package com.veldevia.rdv.dialogs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.veldevia.rdv.AtividadeActivity;
import com.veldevia.rdv.R;
import com.veldevia.rdv.dao.ViagemDAO;
import com.veldevia.rdv.dao.ViagemRecusadaDAO;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.models.Atividade;
import com.veldevia.rdv.models.DadosServidor;
import com.veldevia.rdv.models.Municipio;
import com.veldevia.rdv.models.Usuario;
import com.veldevia.rdv.models.Viagem;
import com.veldevia.rdv.models.enumerators.StatusViagem;
import com.veldevia.rdv.util.AndroidUtils;
import com.veldevia.rdv.util.Globals;
import com.veldevia.rdv.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnDateSetListener so changeDate can pass this dialog to DatePickerDialog and receive
 * the picked date in onDateSet.
 */
public class AddViagemDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	
	private ImageButton btSave;
	private Button btTripDate;
	private EditText edInitialKm;
	private EditText edEndKm;
	private Button btOpenAtividade;
	private EditText edJustificativa;
	private TextView tvDtTripError;

	/**
	 * Label of the last picked or prefilled suggestion. validateFields requires it to equal the
	 * field text, and save briefly replaces it with the municipality code.
	 */
	private String selectedCidadeIni = "";
	private String selectedCidadeFim = "";
	
	/**
	 * Static, so it is shared by every instance and kept between openings. It is only created when
	 * null, so a new dialog starts from the date picked last time unless loadViagem overwrites it.
	 */
	private static Calendar selectedDate;
	/**
	 * Posting date: the stored server date-time, or today at midnight. It feeds the header, the
	 * retroactive limit in validateFields and the dtLancto of new trips.
	 */
	private static Calendar currentDate;
	
    private ViagemRecusadaDAO viagemRecusadaDAO = new ViagemRecusadaDAO();
    private TextView tvDtLancto;
    private AutoCompleteTextView edCidadeIni;
    private AutoCompleteTextView edCidadeFim;
    private Usuario dadosUsuario;
	
	/**
	 * Puts the isCorrecao flag into the argument Bundle under that key.
	 */
	public static AddViagemDialog newInstance(boolean isCorrecao) {
		AddViagemDialog adicionarViagemDialogFragment = new AddViagemDialog();
		Bundle args = new Bundle();
		args.putBoolean("isCorrecao", isCorrecao);		
		adicionarViagemDialogFragment.setArguments(args);
	        return adicionarViagemDialogFragment;
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.activity_add_trip, container, false);
        // The title feature is requested before the view is shown. With setCancelable(false), BACK
        // is handled only by the key listener set further down.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        btTripDate = view.findViewById(R.id.btDtTrip);
        tvDtLancto = view.findViewById(R.id.tvDtLanctoTrip);
        btSave = view.findViewById(R.id.btSave);
        tvDtTripError = view.findViewById(R.id.tvDtTripError);
        edInitialKm = view.findViewById(R.id.edKmInicial);
        edEndKm = view.findViewById(R.id.edKmEnd);
        btOpenAtividade = view.findViewById(R.id.btOpenActivity);
        edJustificativa = view.findViewById(R.id.edJustificativa);
        edCidadeIni = view.findViewById(R.id.edCidadeInicial);
        edCidadeFim = view.findViewById(R.id.edCidadeFim);
        
        tvDtTripError.setVisibility(View.GONE);
        
        if (selectedDate == null) selectedDate = Calendar.getInstance();
        
        currentDate = Calendar.getInstance();
        
		// Copies every stored DadosServidor record into a list, but only the first record's
		// date-time is used.
		Iterator<DadosServidor> dadosServidor = DadosServidor.findAll(DadosServidor.class);
		
		List<DadosServidor> listaDadosServidor = new ArrayList<DadosServidor>();
		while (dadosServidor.hasNext())
			listaDadosServidor.add(dadosServidor.next());
		
		if (!listaDadosServidor.isEmpty()) {
			// Keeps the server's full time of day, unlike the fallback branch, which truncates to
			// midnight.
			Date dataHoraServidor = Utils.convertStringToDateInverted(listaDadosServidor.get(0).getDataHoraServidor());
			currentDate.setTime(dataHoraServidor);
		}
		else {
			currentDate.set(Calendar.HOUR_OF_DAY, 0);
			currentDate.set(Calendar.MINUTE, 0);
			currentDate.set(Calendar.SECOND, 0);
			currentDate.set(Calendar.MILLISECOND, 0);
		}
		
		tvDtLancto.setText(getActivity().getString(R.string.dateTitle, Utils.convertDatetoString(currentDate.getTime())));
		
		btOpenAtividade.setText(getString(R.string.title_activity_add_atividade));
		// Only loadViagem enables this button, so activities can be opened only while editing an
		// existing trip.
		btOpenAtividade.setEnabled(false);
				
		btTripDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDate();
			}
		});
		btSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();				
			}
		});
		btOpenAtividade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent i = new Intent(getActivity(), AtividadeActivity.class);
			   	// Request code 1. onActivityResult ignores the code and reads
			   	// Globals.listaAtividades.
			   	startActivityForResult(i, 1);
			}
		});		
		if (Globals.selectedViagem != null)
			loadViagem();
		else {
			
			// The subquery takes the highest id among tipo 'N' trips, so at most one row comes
			// back. Its final km and final city become this trip's start values.
			List<Viagem> lastViagem = Viagem.findWithQuery(Viagem.class, "Select * from Viagem where id in (Select max(id) from Viagem where tipo = 'N')");
			
			 for (Viagem v : lastViagem) {
				edInitialKm.setText(String.valueOf(v.getKmFinal()));
				
				List<Municipio> municipios = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", v.getCidadeFinal(), v.getUfFinal());
				 for (Municipio m : municipios) {
				 		// Rows with code 00000000 are skipped, and the first other match fills
				 		// both the text and the selection.
				 		if (!m.getCodMunicipio().equals("00000000")) {
			        		edCidadeIni.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
			        		selectedCidadeIni = edCidadeIni.getText().toString();
				 			break;
				 		}
				 	}
			 }			
		}
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	getDialog().dismiss();
		        }
		        // Only BACK stops here; every other key goes on to the focused field.
		        return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	
		// Both city fields share one adapter over Globals.municipios. With a threshold of 1,
		// suggestions appear after the first typed character.
		ArrayAdapter<?> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, Globals.municipios);
        edCidadeIni.setAdapter(adapter);
        edCidadeIni.setThreshold(1);   
        
        edCidadeFim.setAdapter(adapter);
        edCidadeFim.setThreshold(1);
        
        edCidadeIni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      		@Override
    		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
   				// selectedCidadeIni is set only by picking a suggestion or by a prefill. Typing
   				// alone leaves it empty or at an earlier pick, and validation then rejects the city.
   				selectedCidadeIni = edCidadeIni.getText().toString();
   			}                 
	     });

       edCidadeFim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     		@Override
   			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
  				selectedCidadeFim = edCidadeFim.getText().toString();
   			}                 
      	});      
        
       // Only marks the field on focus loss and blocks nothing. For example, "12a" throws
       // NumberFormatException and sets the error. validateFields repeats the same parse before
       // saving.
       edInitialKm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (!hasFocus) {
						if (edInitialKm.getText() != null && edInitialKm.getText().toString() != null && !edInitialKm.getText().toString().equals(""))
							Integer.parseInt(edInitialKm.getText().toString());
					}
				}
				catch(Exception e) {
					edInitialKm.setError("Informe apenas números");
				}
			}
		});
       
       edEndKm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (!hasFocus) {
						if (edEndKm.getText() != null && edEndKm.getText().toString() != null && !edEndKm.getText().toString().equals(""))
							Integer.parseInt(edEndKm.getText().toString());
					}
				}
				catch(Exception e) {
					edEndKm.setError("Informe apenas números");
				}
			}
		});
       
       // The first stored user. Its diasRetroativo bounds how far back validateFields accepts a
       // trip date.
       dadosUsuario = Usuario.first(Usuario.class);
       
		return view;
	}

    /**
     * Fills every field from Globals.selectedViagem. It needs the views bound in onCreateView and
     * a non-null selectedDate, so it runs only from there.
     */
    public void loadViagem() {
    	
    	tvDtLancto.setText(getActivity().getString(R.string.dateTitle, Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtLancto()))));
    	
    	btTripDate.setText(Utils.convertDatetoString(new Date(Globals.selectedViagem.getDtViagem())));
    	// Moves selectedDate to the trip's date, so the picker opens on it and save keeps it
    	// unless the user picks again.
    	selectedDate.setTimeInMillis(Globals.selectedViagem.getDtViagem());
    	edInitialKm.setText(String.valueOf(Globals.selectedViagem.getKmInicial()));

    	if (Globals.selectedViagem.getCidadeInicial() != null && Globals.selectedViagem.getUfInicial() != null) {
			List<Municipio> municipios = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", Globals.selectedViagem.getCidadeInicial(), Globals.selectedViagem.getUfInicial());
        	for (Municipio m : municipios) {
        		if (!m.getCodMunicipio().equals("00000000")) {
	        		edCidadeIni.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
	        		selectedCidadeIni = edCidadeIni.getText().toString();
        			break;
        		}
        	}
    	}

    	// Replaces the shared activity list with this trip's activities, matched by cd_viagem =
    	// idViagem and ordered by nr_atividade. AtividadeActivity and onActivityResult work on
    	// this same list.
    	Globals.listaAtividades = new ArrayList<Atividade>();
    	String query = "Select * from Atividade where cd_viagem = " + String.valueOf(Globals.selectedViagem.getIdViagem()) + " order by nr_atividade";
    	Globals.listaAtividades = (ArrayList<Atividade>) Atividade.findWithQuery(Atividade.class, query);
		   if (Globals.listaAtividades.size() > 0) 
			  btOpenAtividade.setText(getString(R.string.activitysIncluded, Globals.listaAtividades.size()));
		   btOpenAtividade.setEnabled(true);
		   
		   // A final km of 0 counts as not yet recorded, so the field stays empty.
		   if (Globals.selectedViagem.getKmFinal() > 0) edEndKm.setText(String.valueOf(Globals.selectedViagem.getKmFinal()));
 
			if (Globals.selectedViagem.getCidadeFinal() != null && Globals.selectedViagem.getUfFinal() != null) {
				List<Municipio> municipios = Municipio.find(Municipio.class, "COD_MUNICIPIO = ? AND UF_MUNICIPIO = ?", Globals.selectedViagem.getCidadeFinal(), Globals.selectedViagem.getUfFinal());
	        	for (Municipio m : municipios) {
	        		if (!m.getCodMunicipio().equals("00000000")) {
		        		edCidadeFim.setText(m.getDescMunicipio() + " / " + m.getUfMunicipio());
		        		selectedCidadeFim = edCidadeFim.getText().toString();
	        			break;
	        		}
	        	}
			}
 		   
			// instanceof is false for null, so a trip without a justification leaves the field
			// empty.
			if (Globals.selectedViagem.getJustificativa() instanceof String)
				edJustificativa.setText(Globals.selectedViagem.getJustificativa());
			
			// Trips with status "E" that were not refused are locked: the date button stops
			// responding and the km fields can't take focus. save rejects them with the same test.
			if (Globals.selectedViagem.getStatus().equals("E") && Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA) {
				btTripDate.setClickable(false);
				edInitialKm.setFocusable(false);
				edEndKm.setFocusable(false);
			}
    }
    
	/**
	 * Opens the picker on selectedDate. The chosen date comes back through onDateSet.
	 */
	public void changeDate() {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based like Calendar.MONTH, so the value is copied as is. The
		// time fields are zeroed so the trip date is midnight.
		selectedDate.set(Calendar.YEAR, year);
		selectedDate.set(Calendar.MONTH, month);
		selectedDate.set(Calendar.DAY_OF_MONTH, day);
		selectedDate.set(Calendar.HOUR_OF_DAY, 0);
		selectedDate.set(Calendar.MINUTE, 0);
		selectedDate.set(Calendar.SECOND, 0);
		selectedDate.set(Calendar.MILLISECOND, 0);
        tvDtTripError.setVisibility(View.GONE);	        
		// This button text is what validateFields reads back as the trip date, so empty text means
		// no date has been picked.
		btTripDate.setText(Utils.convertDatetoString(selectedDate.getTime()));
		btTripDate.setError(null);		
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, marking and focusing that
	 * field. It returns true only if every check passes. Empty km fields pass the numeric checks:
	 * an empty initial km is caught further down, and an empty end km skips the closing checks.
	 */
	public boolean validateFields() {
		
		try {
			if (edInitialKm.getText() != null && edInitialKm.getText().toString() != null && !edInitialKm.getText().toString().equals(""))
				Integer.parseInt(edInitialKm.getText().toString());
		}
		catch(Exception e) {
			edInitialKm.setError("Informe apenas números");
			edInitialKm.requestFocus();
			return false;
		}
		
		try {
			if (edEndKm.getText() != null && edEndKm.getText().toString() != null && !edEndKm.getText().toString().equals(""))
				Integer.parseInt(edEndKm.getText().toString());
		}
		catch(Exception e) {
			edEndKm.setError("Informe apenas números");
			edEndKm.requestFocus();
			return false;
		}
		
		if (btTripDate.getText().toString().equals("")) {
			btTripDate.setError(getActivity().getString(R.string.dtAtividadeIsNull));
			tvDtTripError.setText(getActivity().getString(R.string.dtAtividadeIsNull));	        
			tvDtTripError.setVisibility(View.VISIBLE);	   
			btTripDate.requestFocus();
			return false;
		}
		
		// Lower bound is currentDate minus (diasRetroativo + 1) days. Example: currentDate is the
		// 10th at 00:00 and diasRetroativo is 2, giving the 7th at 00:00. A date parsed as the 7th
		// at 00:00 is not before it and passes; the 6th fails.
		int diasRetroativo = dadosUsuario.getDiasRetroativo() + 1;
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(currentDate.getTime());
		startDate.add(Calendar.DAY_OF_MONTH, -diasRetroativo);
		
		if (Utils.convertStringToDate(btTripDate.getText().toString()).before(startDate.getTime())) {
			btTripDate.setError(getActivity().getString(R.string.dtTripBefore2Days, dadosUsuario.getDiasRetroativo()));
			tvDtTripError.setText(getActivity().getString(R.string.dtTripBefore2Days, dadosUsuario.getDiasRetroativo()));	        
			tvDtTripError.setVisibility(View.VISIBLE);	   
			btTripDate.requestFocus();
			return false;
		}
		
		if (edInitialKm.getText().toString().equals("")) {
			edInitialKm.setError(getActivity().getString(R.string.kmInicialIsNull));
			edInitialKm.requestFocus();
			return false;
		}
		
		if (edCidadeIni.getText().toString().equals("")) {
			edCidadeIni.setError(getString(R.string.inicialCityIsNull));
			edCidadeIni.requestFocus();
			return false;
		}
		else if (selectedCidadeIni.equals("") || selectedCidadeIni.length() <= 0 || !selectedCidadeIni.equals(edCidadeIni.getText().toString())) {
			edCidadeIni.setError(getString(R.string.selectedCidadeIniIsNull));
			edCidadeIni.requestFocus();
			return false;
		}
		
		// An end km means the trip is being closed. The end km must be at least the initial km, so
		// 1200 then 1150 fails, and the justification and final city become required. Commas
		// become dots before parsing.
		if (!edEndKm.getText().toString().equals("")) {
			double kmIni = Double.parseDouble(Utils.changeCaracter(edInitialKm.getText().toString(), ",","."));
			double kmFinal = Double.parseDouble(Utils.changeCaracter(edEndKm.getText().toString(), ",","."));
			
			if (kmFinal < kmIni) {
				edEndKm.setError(getString(R.string.kmFinalSmallerInitial));
				edEndKm.requestFocus();
				return false;
			}
			
			if (edJustificativa.getText().toString().equals("")) {
				edJustificativa.setError(getString(R.string.justificativaObrigatorio));
				return false;
			}
			
			if (edCidadeFim.getText().toString().equals("")) {
				edCidadeFim.setError(getString(R.string.finalCityIsNull));
				edCidadeFim.requestFocus();
				return false;
			}
			else if (selectedCidadeFim.equals("") || selectedCidadeFim.length() <= 0 || !selectedCidadeFim.equals(edCidadeFim.getText().toString())) {
				edCidadeFim.setError(getString(R.string.selectedCidadeIniIsNull));
				edCidadeFim.requestFocus();
				return false;
			}
		}
		
		return true;
	}

    /**
     * Runs validation, refuses locked trips with a toast, and otherwise builds and stores a new
     * Viagem that replaces the edited one.
     */
    public void save() {
    	
		if (validateFields()) {
	    		
			if (Globals.selectedViagem != null && Globals.selectedViagem instanceof Viagem && Globals.selectedViagem.getStatus().equals("E") && Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA) {
	    		Toast.makeText(getActivity(), getActivity().getString(R.string.dontSaveTrip), Toast.LENGTH_LONG).show();
	    	}
	    	else {
				
				// The picked names, put back if saving fails after they were turned into codes below.
				String cidadeIni = selectedCidadeIni, cidadeFim = selectedCidadeFim;
				try {
					
					// tipo is "C" when a final km above 0 is given, otherwise "A".
					double kmFinal = edEndKm.getText().toString().equals("") ? 0 : Double.parseDouble(Utils.changeCaracter(edEndKm.getText().toString(), ",","."));
					
					String tipo = (kmFinal > 0) ? "C" : "A";
					String ufInicial = "";
					String ufFinal = "";
					
					
					// getSelectedMunicipio leaves its result in Globals.selecMunicipio. The UF and
					// code must be read before the second call overwrites it. From here on, the
					// selected* fields hold codes, which is why the catch restores the labels.
					if (!selectedCidadeIni.equals("")) {
						AndroidUtils.getSelectedMunicipio(selectedCidadeIni);
						ufInicial = Globals.selecMunicipio.getUfMunicipio();
						selectedCidadeIni = Globals.selecMunicipio.getCodMunicipio();
					}
					
					if (!selectedCidadeFim.equals("")) {
						AndroidUtils.getSelectedMunicipio(selectedCidadeFim);
						ufFinal = Globals.selecMunicipio.getUfMunicipio();
						selectedCidadeFim = Globals.selecMunicipio.getCodMunicipio();
					}
					
					long dtViagem = selectedDate.getTimeInMillis();
	
					int kmFim = (!edEndKm.getText().toString().equals("")) ? Integer.parseInt(edEndKm.getText().toString()) : 0;	
					
					ViagemDAO viagemDAO = new ViagemDAO();
					
					Viagem lastViagem = viagemDAO.lastViagem();
					
					
					// New trip: last id + 1 (1 when no trip exists), posted at currentDate.
					// Refused trip: a fresh id of last id + 1, keeping the original dtLancto. Any
					// other edit keeps both the id and dtLancto. Example: last id 41 gives 42.
					long cdViagem = 1;
					long dtLancto = 0;
					if (Globals.selectedViagem == null) {
						if (lastViagem != null) cdViagem = 1 + lastViagem.getIdViagem();
						dtLancto = currentDate.getTimeInMillis();
					}
					else {
						if (Globals.selectedViagem != null && Globals.selectedViagem.getStatusViagem() == StatusViagem.RECUSADA) {
							cdViagem = lastViagem.getIdViagem() + 1;
							dtLancto = Globals.selectedViagem.getDtLancto();
						}
						else {
							cdViagem = Globals.selectedViagem.getIdViagem();
							dtLancto = Globals.selectedViagem.getDtLancto();
						}
					}
					
					// The new trip is always stored with status PENDENTE, whatever the edited
					// trip's status was.
					Viagem novaViagem = new Viagem(cdViagem, Utils.getIdUser(getActivity()), dtLancto, dtViagem, Integer.parseInt(edInitialKm.getText().toString()), kmFim,
							edJustificativa.getText().toString(), tipo, "N", "", 0, selectedCidadeIni, selectedCidadeFim, ufInicial, ufFinal, "N", "", StatusViagem.PENDENTE);
					
					novaViagem.save();

			    	// An ordinary edit saves the new row first and then deletes the old one. A
			    	// refused trip is kept and handed, with the new trip, to fechaViagemRecusada.
			    	if (Globals.selectedViagem != null && (Globals.selectedViagem.getStatusViagem() != StatusViagem.RECUSADA)) Globals.selectedViagem.delete();
			    	
			    	if (Globals.selectedViagem != null && (Globals.selectedViagem.getStatusViagem() == StatusViagem.RECUSADA)) viagemRecusadaDAO.fechaViagemRecusada(Globals.selectedViagem, novaViagem);
					
			    	Toast.makeText(getActivity(), getActivity().getString(R.string.saveTripDone), Toast.LENGTH_LONG).show();
	
					// Refreshes the trip list before the dialog closes.
					ViagemFragment.updateView("");
	
					dismiss();
				} catch (Exception e) {
					Log.e("ERRO", "AddAtividadeDialog.save()" + e.getMessage());
					// Puts the labels back so a retry resolves names rather than codes, and so the
					// equality checks in validateFields still match the field text.
					selectedCidadeIni = cidadeIni;
					selectedCidadeFim = cidadeFim;
					Toast.makeText(getActivity(), "Não foi possível salvar a viagem.", Toast.LENGTH_LONG).show();
				}
	    	}		    
		}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Relies on AtividadeActivity having updated Globals.listaAtividades. An empty list leaves
	   // the button text unchanged.
	   if (Globals.listaAtividades.size() > 0) 
		   btOpenAtividade.setText("Atividades: " + Globals.listaAtividades.size());		   	
	}
}
