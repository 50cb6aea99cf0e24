/*
 * Lists device parts: PartsDao supplies the DeviceParts list and DevicePartsDetailAdapter renders
 * it into the ListView.
 */
package com.evtenor.smarthome.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.adapter.DevicePartsDetailAdapter;
import com.evtenor.smarthome.bean.DeviceParts;
import com.evtenor.smarthome.dao.PartsDao;

import java.util.List;

public class PartsDetailActivity extends BaseActivity {

    private ListView lvPartsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_detail);
        immersiveStatusBarSetting();

        // setView has to come first, since setAdapter uses lvPartsList.
        setView();
        setAdapter();
    }

    private void setAdapter() {
        PartsDao partsDao = new PartsDao();
        // The list is read synchronously during onCreate and passed with this activity to the
        // adapter.
        List<DeviceParts> devicePartsData = partsDao.getDevicePartsData();
        DevicePartsDetailAdapter devicePartsDetailAdapter = new DevicePartsDetailAdapter(devicePartsData, this);
        lvPartsList.setAdapter(devicePartsDetailAdapter);
    }

    private void setView() {
        lvPartsList = (ListView) findViewById(R.id.lv_parts_list);
    }
}
