/*
 * Shows a title and a URL passed in as fragment arguments. onCreate copies them into fields,
 * onCreateView writes them into two text views, and getTitle exposes the title to callers.
 */
package com.nornevel.component_home.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.component_home.R;

public class SimpleTitleFragment extends Fragment {

    private String title;

    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Reading the arguments here, before onCreateView, means the fields are set by the time
        // the views are filled; an absent key yields the given default.
        title = args.getString("key_title", "");
        url = args.getString("key_url", "");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simple_title, container, false);

        TextView titleTxt =  root.findViewById(R.id.tv_title);
        TextView urlTxt =  root.findViewById(R.id.tv_url);

        titleTxt.setText(title);
        urlTxt.setText(url);
        
        return root;
    }

    public String getTitle() {
        return title;
    }
}
