/*
 * Shows the home settings screen and sends its two tap targets to other screens: the image button
 * opens PartsDetailActivity and the user settings text opens UserSettingsActivity. onCreateView
 * inflates the layout and keeps it in a field. onActivityCreated then finds the button and
 * attaches the listeners.
 */
package com.evtenor.smarthome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.ui.PartsDetailActivity;
import com.evtenor.smarthome.ui.UserSettingsActivity;

/**
 * 家庭设置页面
 */
public class HomeFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so later lifecycle steps can find child views after
     * onCreateView returns.
     */
    private View view;
    private ImageButton ib;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.home_fragment,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setView must run before setListener, because setListener calls ib.setOnClickListener and
        // ib stays null until setView assigns it.
        setView();
        setListener();
    }

    private void setListener() {
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PartsDetailActivity.class));
            }
        });
        // The settings entry is looked up at the moment its listener is attached, so only the
        // image button is kept in a field.
        view.findViewById(R.id.tv_user_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UserSettingsActivity.class));
            }
        });


    }

    private void setView() {
        ib = (ImageButton) view.findViewById(R.id.ib_home);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
