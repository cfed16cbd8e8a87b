/*
 * Supplies the pages of the export screen's ViewPager. getItem builds a new list fragment for
 * position 0 (expenses) or 1 (trips) and stores it in Globals, so ExportacaoFragment can refresh
 * the page that is currently in use.
 */
package com.veldevia.rdv.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.veldevia.rdv.util.Globals;

public class TabExportacaoPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count taken from the tab count; getItem only handles positions 0 and 1.
     */
    int numTabs;

    public TabExportacaoPageAdapter(FragmentManager fm, int numTabs) {
        super(fm);
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call replaces the Globals reference, so it always points to the page built
                // last.
                Globals.exportarDespFragment = new ExportarDespesaFragment();
                return Globals.exportarDespFragment;
            case 1:
                Globals.exportarViagemFragment = new ExportarViagemFragment();
                return Globals.exportarViagemFragment;
            default:
                // Positions outside 0 and 1 have no page.
                return null;
        }
    }

    @Override
    public int getCount() {
        return numTabs;
    }
}
