/*
 * Collects a camera's name, user, password and device ID for a new or edited camera, registers it
 * with a server and then opens IpcamClientActivity. The fields come from typing, from a QR scan,
 * or from a LAN search. onCreate reads optional edit values from the intent, starts a search and
 * registers with BridgeService, so that native search results reach callBackSearchResultData and
 * fill listAdapter. Each search runs StartSearch on a worker thread and stops after SEARCH_TIME,
 * when updateListHandler copies a result into the form. done() checks the input and passes
 * updateListHandler to AddCameraAndBoundDao, and the handler's ADD_CAMERA case saves the values
 * and moves on.
 */
package shix.camerap2p.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.smarthome.R;
import com.evtenor.smarthome.bean.AddCameraAndBoundResult;
import com.evtenor.smarthome.dao.AddCameraAndBoundDao;
import com.evtenor.smarthome.ui.BaseActivity;
import com.evtenor.smarthome.utils.Constant;

import java.util.Map;

import object.p2pipcam.adapter.SearchListAdapter;
import object.p2pipcam.nativecaller.NativeCaller;
import object.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener,BridgeService.AddCameraInterface{
	
	private Button back;
	private Button done;
	private EditText devNameEdit=null;
	private EditText userEdit=null;
	private EditText pwdEdit=null;
	private EditText didEdit=null;
	private Button btnScanId, btnSearchCamera;
	/**
	 * False until the first search starts. searchCamera uses it to choose between starting a
	 * search and showing the list of results, and an empty search result resets it.
	 */
	private boolean isSearched;
	private String strName="";
	private String strUser="";
	private String strPwd="";
	/**
	 * Device ID passed in by the caller when an existing camera is edited; it is forwarded as
	 * camera_old_id.
	 */
	private String strOldDID = "";
	/**
	 * 0xFFFF means no camera_option extra was given, which is the plain add case; 2 switches the
	 * title to the edit text.
	 */
	private int option = 0xFFFF;
	private TextView textViewAddCamera = null;
	/**
	 * Only assigned here, so 1 is what goes into the bundle and the preferences.
	 */
	private int CameraType=1;
	private SearchListAdapter listAdapter = null;
	private ProgressDialog progressdlg = null;
	/**
	 * Stays null until done() assigns it, so addCameraSuccess depends on done() having run before
	 * the server reply arrives.
	 */
	private SharedPreferences userIdPref;
	/**
	 * Milliseconds between starting the native search and running updateThread, which stops it.
	 */
	private static final int SEARCH_TIME = 3000;
	private Intent in;
	/**
	 * Snapshots of the form taken by done(); addCameraSuccess sends these values, not the live
	 * text fields.
	 */
	private String strDID,strUsers,strPwds,strDevName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera);
		immersiveStatusBarSetting();
		Intent intent = getIntent();
		option = intent.getIntExtra("camera_option", 0xFFFF);
		if(option != 0xFFFF)
		{
			strName = intent.getStringExtra("camera_name");
			strOldDID = intent.getStringExtra("cameraid");
			strUser = intent.getStringExtra("camera_user");
			strPwd = intent.getStringExtra("camera_pwd");
		}
		progressdlg = new ProgressDialog(AddCameraActivity.this);  
		progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdlg.setMessage(getString(R.string.searching_tip));
		listAdapter = new SearchListAdapter(AddCameraActivity.this);
		findView();
		// The search starts before InitParams fills the form, so when it ends its last result can
		// overwrite the edit values taken from the intent.
		searchCamera();
		InitParams();
		// Without this registration, found cameras never reach callBackSearchResultData or the
		// adapter.
		BridgeService.setAddCameraInterface(AddCameraActivity.this);
	}

    /**
     * Hides the soft keyboard attached to the window of the given field.
     */
    private void hideSof(EditText edt){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Needs findView to have run first. Pre-fills the fields only when the caller passed
	 * camera_option.
	 */
	private void InitParams()
	{
		if(option == 2){
			textViewAddCamera.setText(R.string.edit_camera);
		}else{
			textViewAddCamera.setText(R.string.add_camera);
		}
		if(option != 0xFFFF)
		{
			devNameEdit.setText(strName);
			userEdit.setText(strUser);
			pwdEdit.setText(strPwd);
			didEdit.setText(strOldDID);
		}
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		btnScanId.setOnClickListener(this);
		btnSearchCamera.setOnClickListener(this);
		
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	/**
	 * Posted with postDelayed on updateListHandler, so it runs on that handler's thread
	 * SEARCH_TIME after startSearch. It ends the search, closes the spinner and asks the handler
	 * to show the result.
	 */
	Runnable updateThread = new Runnable(){
		@Override
		public void run()
		{
			NativeCaller.StopSearch();
			progressdlg.dismiss();
			Message msg = updateListHandler.obtainMessage();
			msg.what=1;
			updateListHandler.sendMessage(msg);
		}
	};
	 
	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * activity. Message 3 shows the spinner, 1 applies the search result, and the Constant codes
	 * carry network and server replies.
	 */
	Handler updateListHandler = new Handler()
	{
	 @Override
     public void handleMessage(Message msg)
	 {
		 switch(msg.what)
		 {
		 	// The spinner cannot be cancelled, so it stays until updateThread dismisses it.
		 	case 3:
		 		progressdlg.setMessage(getString(R.string.searching_tip));
				progressdlg.setCancelable(false);
				progressdlg.show();
				break;
		 	case 1:
			 listAdapter.notifyDataSetChanged();
			 if(listAdapter.getCount()> 0)
			 {
				 // Takes the last entry; with three cameras found, index 2 fills the form. The
				 // user name defaults to admin and the password is cleared.
				 Map<String,Object> itemContent = listAdapter.getItemContent(listAdapter.getCount()-1);
				 if(itemContent == null)
					 return;
				 String name = (String)itemContent.get("camera_name");
				 String did = (String)itemContent.get("cameraid");
				 devNameEdit.setText(name);
				 userEdit.setText("admin");
				 pwdEdit.setText("");
				 didEdit.setText(did);
			 }
			 else{
				 // Reset so the next search button press runs a new search instead of showing an
				 // empty list.
				 isSearched = false;
				 searchResultFailDialog();
			 }
			 break;
		 case Constant.NETWORK_FAILURE:
			 Toast.makeText(AddCameraActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
			 break;
		 	case Constant.ADD_CAMERA:
		 		AddCameraAndBoundResult result = (AddCameraAndBoundResult) msg.obj;
		 		// A result code of "1" (added) or "7" (already exists) both continue to the client
		 		// screen. "0" only shows a toast, and any other code does nothing.
		 		if("1".equals(result.getCode())){
					Toast.makeText(AddCameraActivity.this, getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
					addCameraSuccess();
				}else if("0".equals(result.getCode())){
					Toast.makeText(AddCameraActivity.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}else if("7".equals(result.getCode())){
					Toast.makeText(AddCameraActivity.this, getResources().getString(R.string.device_exist), Toast.LENGTH_LONG).show();
					addCameraSuccess();
				}
		 		break;
		 }
		 
	 }

		// Builds the extras for IpcamClientActivity, saves the same values to userIdPref and
		// closes this screen, so Back does not return here.
		private void addCameraSuccess() {
			Log.e("**********1", "option:"+option+"strOldDID:"+strOldDID+", strDID:"+strDID+", strUsers:"+strUsers+", CameraType:"+CameraType);
			 in = new Intent(AddCameraActivity.this,IpcamClientActivity.class);
			// Because 0xFFFF is turned into 1 here, the check below always passes and
			// camera_old_id is always added, as an empty string when adding a new camera.
			if(option == 0xFFFF)  
				option = 1;
			Bundle b = new Bundle();
			b.putInt("camera_option", option);
			if(option != 0xFFFF)
				b.putString("camera_old_id", strOldDID);
			b.putString("camera_name", strDevName);
			b.putString("cameraid", strDID);
			b.putString("camera_user", strUsers);
			b.putString("camera_pwd", strPwds);
			b.putInt("camera_type", CameraType);
			in.putExtras(b);
			Log.e("**********2******", "option:"+option+"strOldDID:"+strOldDID+", strDID:"+strDID+", strUsers:"+strUsers+", CameraType:"+CameraType);
			// Each value uses its own editor and commit, so each write is stored synchronously
			// before the next activity starts.
			userIdPref.edit().putInt("option", option).commit();
			userIdPref.edit().putString("strDevName", strDevName).commit();
			userIdPref.edit().putString("strDID", strDID).commit();
			userIdPref.edit().putString("strUsers", strUsers).commit();
			userIdPref.edit().putString("strPwds", strPwds).commit();
			userIdPref.edit().putInt("CameraType", CameraType).commit();
			Log.e("devlog", "sendBroadcast");
			startActivity(in);
			finish();
		}
		
		// Non-cancellable reminder shown when a search finds nothing. Refresh closes it and starts
		// a new search, and cancel only closes it.
		private void searchResultFailDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddCameraActivity.this);
			final LayoutInflater inflater = LayoutInflater.from(AddCameraActivity.this);
			View dialogView = inflater.inflate(R.layout.reminder_dialog, null);
			TextView change_emails = dialogView.findViewById(R.id.tv_change_emails);
			TextView tvCheckMatter = dialogView.findViewById(R.id.tv_check_matter);
			TextView determine = dialogView.findViewById(R.id.tv_datermine_dialog);
			TextView cancel = dialogView.findViewById(R.id.tv_cancel_dialog);
			change_emails.setText(getResources().getString(R.string.reminder));
			determine.setText(getResources().getString(R.string.refresh));
			tvCheckMatter.setText(getResources().getString(R.string.add_search_no));
			builder.setView(dialogView);
			builder.setCancelable(false);
			final AlertDialog dialogs = builder.show();
			determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
					startSearch();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
				}
			});
		}
		
		// Lists listAdapter entries. Picking one fills the form as admin with an empty password,
		// and Refresh starts a new search.
		private void alertDialogShowSearchResult(){
			AlertDialog.Builder builder = new AlertDialog.Builder(AddCameraActivity.this);
			builder.setTitle(getResources().getString(R.string.add_search_result));
			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					startSearch();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
			builder.setAdapter(listAdapter, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					Map<String,Object> itemMap = listAdapter.getItemContent(arg1);
					if(itemMap == null)
						return;
					 String name = (String)itemMap.get("camera_name");
					 String did = (String)itemMap.get("cameraid");
					 devNameEdit.setText(name);
					 userEdit.setText("admin");
					 pwdEdit.setText("");
					 didEdit.setText(did);
				}
			});
			builder.show();
			
		}
	};
	
	
	/**
	 * Runs the native search start off the main thread. The matching StopSearch comes from
	 * updateThread.
	 */
	private class SearchThread implements Runnable
	{		
		@Override
		public void run()
		{
			Log.d("tag","startSearch");
			NativeCaller.StartSearch();			
		}
    };
    
    /**
     * Clears the list first, so the result count reflects only this round. Message 3 is queued to
     * show the spinner, then the search starts, and the stop is scheduled SEARCH_TIME later.
     */
    private void startSearch()
    {				
		listAdapter.ClearAll();
		updateListHandler.sendEmptyMessage(3);
		new Thread(new SearchThread()).start();
    	updateListHandler.postDelayed(updateThread, SEARCH_TIME);
    }


	/**
	 * Must run before InitParams and before any handler message touches the fields.
	 */
	private void findView()
	{
		back = (Button)this.findViewById(R.id.back);
		done = (Button)this.findViewById(R.id.done);
		devNameEdit = (EditText)findViewById(R.id.editDevName);
		userEdit =  (EditText)findViewById(R.id.editUser);
		pwdEdit =  (EditText)findViewById(R.id.editPwd);
		didEdit = (EditText)findViewById(R.id.editDID);
		btnScanId = (Button)findViewById(R.id.scanID);
		btnSearchCamera= (Button) findViewById(R.id.btn_searchCamera);
		textViewAddCamera = (TextView)findViewById(R.id.textview_add_camera);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back:
			this.finish();
			break;
		case R.id.done:
			done();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;
		case R.id.scanID:
			// This spinner is cancelled in onResume when the scanner returns.
			progressdlg.setMessage(getResources().getString(R.string.add_twodimensioncode));
			progressdlg.setCancelable(false);
			progressdlg.show();
			startActivityForResult(new Intent(this,CaptureActivity.class), 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_searchCamera:
			// The first press searches; after a successful search it shows the result list.
			searchCamera();
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		// Cancels a spinner still showing on return, for example the one opened for the QR scan.
		if(progressdlg != null && progressdlg.isShowing())
			progressdlg.cancel();		
		super.onResume();
	}
	
	private void hiddenInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * isSearched is set before the search, so a second press while a search is running opens the
	 * list dialog instead of starting another search.
	 */
	private void searchCamera(){
		if(!isSearched){
			isSearched = true;
			startSearch();
		}else{
			addSearchResultAlerDialog();
		}
	}
	
	/**
	 * Tapping a row copies its name and ID into the form, with user admin and an empty password.
	 */
	private void addSearchResultAlerDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(AddCameraActivity.this);
		builder.setTitle(getResources().getString(R.string.add_search_result));
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				startSearch();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.str_cancel), null);
		builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Map<String,Object> itemMap = listAdapter.getItemContent(arg1);
				if(itemMap == null)
					return;
				String name = (String)itemMap.get("camera_name");
				String did = (String)itemMap.get("cameraid");
				devNameEdit.setText(name);
				userEdit.setText("admin");
				pwdEdit.setText("");
				didEdit.setText(did);
			}
		});
		builder.show();
	}
	
	/**
	 * Checks in this order: name, ID, a digit in the ID prefix, user. Each failure shows a toast
	 * and stops before any server call. The password may be empty.
	 */
	private void done()
	{
		 strDevName = devNameEdit.getText().toString();
		 strUsers = userEdit.getText().toString();
		 strPwds = pwdEdit.getText().toString();
		 strDID = didEdit.getText().toString();

		
		if(strDevName.length()==0){
			showToast(R.string.input_camera_name);
			return;
		}
		if(strDID.length() == 0){
			showToast(R.string.input_camera_id);
			return;
		}
		// The first 8 characters of the DID must contain at least one digit
		String subStrDID;
		// Example: "ABCD1234XY" is cut to "ABCD1234" and passes; "ABCDEFGH12" is cut to "ABCDEFGH"
		// and is rejected, even though later characters are digits.
		if(strDID.length() > 8)
			subStrDID = strDID.substring(0, 8);
		else
			subStrDID = strDID;
		boolean isCheckIsNumber = false;
		for(int i = 0; i <subStrDID.length(); i ++){
			Log.d("tag","test:"+(subStrDID.charAt(i) >= '0')+(subStrDID.charAt(i) <= '9')+"  str:"+subStrDID);
			if(subStrDID.charAt(i) >= '0'&& subStrDID.charAt(i) <= '9') {
				isCheckIsNumber = true;
				break;
			}
		}
		if(isCheckIsNumber == false){
			showToast(R.string.add_camer_invi);
			return;
		}
		if(strUsers.length()==0){
			showToast(R.string.input_camera_user);
			return;
		}
		userIdPref = getSharedPreferences("userId_config", Context.MODE_PRIVATE);
		// Falls back to 0 when no user ID has been stored.
		long userID = userIdPref.getLong("userId", 0);

		AddCameraAndBoundDao addCameraAndBoundDao = new AddCameraAndBoundDao();
		// The reply is expected on updateListHandler. The list count minus one is passed, which is
		// -1 when no search result exists.
		addCameraAndBoundDao.getCameraData(updateListHandler,userID,strDID, strDevName,1, listAdapter.getCount()-1,0);
	}

	/**
	 * The request code is not checked, so any RESULT_OK result carrying a "result" extra replaces
	 * the device ID field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK)
		{
			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("result");
			didEdit.setText(scanResult);
		}
	}

	/**
	 * Adds each camera reported by the native search to listAdapter. The list is only shown when
	 * updateThread sends message 1 to refresh the view.
	 */
	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		if(!listAdapter.AddCamera(strMac, strName, strDeviceID))
		{
			
		}
		
	}

}
