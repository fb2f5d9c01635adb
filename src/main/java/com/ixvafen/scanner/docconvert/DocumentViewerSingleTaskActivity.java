/*
 * Extends the document viewer to follow VIP status. onCreate observes the VIP service's live data
 * for this activity's lifecycle, and on each change it hides the VIP table identity view for VIP
 * users and shows it for everyone else.
 */
package com.ixvafen.scanner.docconvert;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

public final class DocumentViewerSingleTaskActivity extends DocumentViewerActivity {
    public final void setVipTableVisible(boolean vip) {
        if (vip) {
            getMVipTableIdentity().setVisibility(View.GONE);
        } else {
            getMVipTableIdentity().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getVipService().getVipStatusLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                boolean isVip = ((Boolean) o).booleanValue();
                setVipTableVisible(isVip);
            }
        });
    }
}
