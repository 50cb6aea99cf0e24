/*
 * Presents a menu of device kinds to add and sends each tap to the matching setup screen. onCreate
 * inflates the layout, records the running activity in the static instance and has setView look up
 * the views and register this activity as their single click listener. onClick then switches on
 * the tapped view's id. btn_wifi_swich only toggles the linear_show_way panel and returns. Every
 * other case starts its screen and then reaches finish(), so the menu closes once a choice is
 * made.
 */
package com.evtenor.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.dao.GatewayDao;

import java.util.List;

import shix.camerap2p.client.AddCameraUseWifiActivity;

public class GatewayActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvGateway;
    private List<String> gatewayData;
    private ImageView ivBack;
    /**
     * Points at the activity most recently created; it is assigned in onCreate before setView
     * runs.
     */
    public static GatewayActivity instance;
    private Button btn_wifi_alarm, btn_door_bell, btn_intelligent_socket, btn_visual_doorbell, btn_wifi_swich, btn_camera;
    private LinearLayout linear_show_way;
    private TextView tv_one_way, tv_two_way, tv_three_way;

    /**
     * Tracks whether btn_wifi_swich last showed linear_show_way. Starting at false means the first
     * tap makes the panel VISIBLE and the second sets it GONE.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        immersiveStatusBarSetting();
        instance = this;
        setView();
    }

    private void getData() {
        gatewayData = new GatewayDao().getGatewayData();
    }

    private void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_expandable_list_item_1, gatewayData);
        lvGateway.setAdapter(adapter);
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvGateway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                startActivity(new Intent(GatewayActivity.this, AddDeviceActivity.class));
            }
        });

    }

    /**
     * Looks up each clickable view and routes all of them to onClick, so a view left out of this
     * list never reaches that switch. ivBack gets this activity as its listener, so back is
     * handled by the tv_add_device_gateway_back case.
     */
    private void setView() {

        ivBack = (ImageView) findViewById(R.id.tv_add_device_gateway_back);
        btn_wifi_alarm = (Button) findViewById(R.id.btn_wifi_alarm);
        btn_door_bell = (Button) findViewById(R.id.btn_door_bell);
        btn_intelligent_socket = (Button) findViewById(R.id.btn_intelligent_socket);
        btn_visual_doorbell = (Button) findViewById(R.id.btn_visual_doorbell);
        btn_camera = (Button) findViewById(R.id.btn_camera);

        linear_show_way = (LinearLayout) findViewById(R.id.linear_show_way);
        tv_one_way = (TextView) findViewById(R.id.tv_one_way);
        tv_two_way = (TextView) findViewById(R.id.tv_two_way);
        tv_three_way = (TextView) findViewById(R.id.tv_three_way);
        btn_wifi_swich = (Button) findViewById(R.id.btn_wifi_swich);
        ivBack.setOnClickListener(this);
        btn_wifi_swich.setOnClickListener(this);
        tv_one_way.setOnClickListener(this);
        tv_two_way.setOnClickListener(this);
        tv_three_way.setOnClickListener(this);

        btn_wifi_alarm.setOnClickListener(this);
        btn_door_bell.setOnClickListener(this);
        btn_intelligent_socket.setOnClickListener(this);
        btn_visual_doorbell.setOnClickListener(this);
        btn_camera.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_add_device_gateway_back:
                finish();
                break;
            case R.id.btn_wifi_swich:
                // 展开或收起连接方式选项，不关闭页面
                if (isClick) {
                    isClick = false;
                    linear_show_way.setVisibility(View.GONE);
                } else {
                    isClick = true;
                    linear_show_way.setVisibility(View.VISIBLE);
                }
                // Using return rather than break skips the finish() at the end of the method.
                return;

            case R.id.btn_wifi_alarm:
                intent = new Intent(this, AddCarmeraFragmentYesOrNoActivity.class);
                // The three buttons above and below differ only in the "device_type" extra: 0
                // here, 2 for the door bell and 1 for the socket. tv_one_way, tv_two_way and
                // tv_three_way send 3 together with "way" 1, 2 or 3 to SetWifiActivity.
                intent.putExtra("device_type", 0); //wifi-抱警器 类型
                startActivity(intent);
                break;
            case R.id.btn_door_bell:
                intent = new Intent(this, AddCarmeraFragmentYesOrNoActivity.class);
                intent.putExtra("device_type", 2);
                startActivity(intent);
                break;
            case R.id.btn_intelligent_socket:
                intent = new Intent(this, AddCarmeraFragmentYesOrNoActivity.class);
                intent.putExtra("device_type", 1);
                startActivity(intent);
                break;
            // Unlike the three buttons above, this case and btn_camera pass no extras to the
            // screen they start.
            case R.id.btn_visual_doorbell:
                startActivity(new Intent(this, AddDeviceActivity.class));
                break;
            case R.id.btn_camera:
                startActivity(new Intent(this, AddCameraUseWifiActivity.class));
                break;
            case R.id.tv_one_way:
            case R.id.tv_two_way:
            case R.id.tv_three_way:
                intent = new Intent(this, SetWifiActivity.class);
                intent.putExtra("device_type", 3);
                // Picks the way number from the tapped view's id. For tv_two_way the first test
                // fails and the second passes, giving 2; any id other than the first two gives 3.
                intent.putExtra("way", v.getId() == R.id.tv_one_way ? 1 : v.getId() == R.id.tv_two_way ? 2 : 3);
                startActivity(intent);
                break;

        }
        // Reached after every break above, so back, each device button and each way option all
        // close this menu after starting their screen.
        finish();
    }
}
