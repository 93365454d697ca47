/*
 * Inflates the ticket-and-park layout as one pager page and passes its root to doInit, whose body
 * is empty, so the page shows only the layout's own static content.
 */
package com.dravevel.android.emergentpro.realdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.daqsoft.qinghai.R;

public class RealDataFragment4Park extends Fragment{

    ImageButton index_tuijian;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is used to resolve the root element's
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_real_ticket_and_park,null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void doInit(View view){
    }

}
