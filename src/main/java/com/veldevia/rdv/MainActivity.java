/*
 * Hosts one screen and two menu actions. onCreate asks abreTela for the fragment named by
 * Globals.selectedViewInitial and puts it in R.id.container. abreTela shows the configuration
 * dialog itself and returns null for it, so nothing is placed in the container in that case. The
 * options menu reuses abreTela for configuration and opens OpenSincDialog for the export. The
 * global must be set before the activity is created, because onCreate reads it straight away.
 */
package com.veldevia.rdv;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.veldevia.rdv.dialogs.OpenSincDialog;
import com.veldevia.rdv.dialogs.SetupDialog;
import com.veldevia.rdv.dialogs.enumerators.Tela;
import com.veldevia.rdv.fragments.DadosUsuarioFragment;
import com.veldevia.rdv.fragments.DespesasFragment;
import com.veldevia.rdv.fragments.ExportacaoFragment;
import com.veldevia.rdv.fragments.ViagemFragment;
import com.veldevia.rdv.util.Globals;

/**
 * Hosts the screen named by Globals.selectedViewInitial, which PrincipalActivity sets before
 * starting it. Its options menu opens the configuration and the export of everything pending.
 */
public class MainActivity extends AppCompatActivity implements DadosUsuarioFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // abreTela runs before the savedInstanceState check, so when the global names CONFIGURACAO
        // the setup dialog is shown again on every recreation.
        Fragment fragment = abreTela(Globals.selectedViewInitial);

        // After a recreation the fragment manager restores the fragment by itself.
        if (fragment != null && savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Returns the fragment of the screen; the configuration is a dialog, shown here.
     */
    private Fragment abreTela(Tela tela) {
        if (tela == Tela.DESPESA) {
            return new DespesasFragment();
        } else if (tela == Tela.ATIVIDADE) {
            return new ViagemFragment();
        } else if (tela == Tela.DADOS_USUARIO) {
            return new DadosUsuarioFragment();
        } else if (tela == Tela.SINCRONISMO) {
            return new ExportacaoFragment();
        } else if (tela == Tela.CONFIGURACAO) {
            // No fragment is returned for this case, so the container keeps whatever the layout
            // put there.
            new SetupDialog(this, this).show();
        }
        // Any other Tela value, or null, also gives null, and onCreate then adds nothing.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_configuracao) {
            // The returned fragment is ignored; for CONFIGURACAO abreTela only shows the dialog
            // and returns null.
            abreTela(Tela.CONFIGURACAO);
            return true;
        } else if (item.getItemId() == R.id.action_exportar) {
            new OpenSincDialog(this, this).show();
            return true;
        }
        // Items not handled here go to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty; it exists so that fragments which require the listener on their host can attach.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
