/*
 * Dialog that changes the lock password. On Save it compares the current-password field with the
 * value stored in preferences under "locker", then requires non-empty new and confirm fields, a
 * trimmed new password of length 4 and Utility.isPasswordConfirm's approval. It then writes the
 * new password to preferences and to the password table. setAppInfo must be called after the
 * dialog is created, because it writes to the Save button found in onCreate.
 */
package app.torrilin.applock.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.torrilin.applock.R;
import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.objects.PreferenceData;
import app.torrilin.applock.utilities.Utility;

public class ChangePasswordDialog extends Dialog implements View.OnClickListener
{
	public Activity activity;
	public  Dialog dailog;
	public Button buttonSave;
	public Button buttonCancel;
	public int passwordType = 0;
	public int actionType = 0;
	public EditText edittextCurrentPassword;
	public EditText edittextNewPassword;
	public EditText edittextConfirmNewPassword;
	/**
	 * Static, so every instance shares it and it outlives the dialog; the last setAppInfo call
	 * wins. It supplies the name and package for the database writes.
	 */
	public static ApplicationInformation appInfo;
	
	public ChangePasswordDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password_dialog);		
		try 
		{
			// Ensures the shared database handle exists before Save writes to it. Any failure here
			// is ignored.
			DatabaseFunctions.openDB(activity);
		} catch (Exception e)
		{
			
		}
		buttonSave = findViewById(R.id.buttonSave);
		buttonCancel = findViewById(R.id.buttonCancel);
		edittextCurrentPassword = findViewById(R.id.edittext_current_password);
		edittextNewPassword = findViewById(R.id.edittext_password);
		edittextConfirmNewPassword = findViewById(R.id.edittext_confirmpassword);

		buttonSave.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("onKeyDown","onKeyDown");
		// Any key press dismisses the dialog before the normal key handling runs.
		dismiss();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.buttonSave:
			try 
			{
				if (checkValidation()) 
				{
					// The length is taken after trimming, so " 1234 " counts as 4 and passes.
					if (edittextNewPassword.getText().toString().trim().length() == 4)
					{
						if (Utility.isPasswordConfirm(activity, edittextNewPassword,edittextConfirmNewPassword))
						{
							PreferenceData.setStringPrefs("locker",activity, edittextNewPassword.getText().toString().trim());
							Toast.makeText(activity,"Password changed sucessfully!",Toast.LENGTH_SHORT).show();
							
							// setPassword inserts only when no password row exists yet, and
							// updateAppPassword then overwrites the row for this package, so
							// together they cover both a first-time setup and an existing one.
							DatabaseFunctions.setPassword(appInfo.getAppName(), appInfo.getPackageName(),edittextNewPassword.getText().toString().trim());
							DatabaseFunctions.updateAppPassword(appInfo.getPackageName(), edittextNewPassword.getText().toString());
							dismiss();
						}
						else
						{
							Toast.makeText(activity,"Password must be 4 digits" ,Toast.LENGTH_LONG).show();
						}
					} else 
					{
						Toast.makeText(activity, "Please enter value in filed",Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) 
			{
				
			}
			break;
		case R.id.buttonCancel:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	public void setAppInfo(ApplicationInformation applicationInfo,int type)
	{
		appInfo = applicationInfo;
		actionType = type;
		// Action type 3 labels the button CHANGE; every other value labels it SAVE.
		if (actionType == 3) 
		{
			buttonSave.setText("CHANGE");
		} else {
			buttonSave.setText("SAVE");
		}
	}
	
	public boolean checkValidation()
	{
		boolean value = false;
		try 
		{
			// The checks run in order and stop at the first failure, each showing its own toast.
			// For example, a correct current password with an empty new field shows "Please enter
			// your password" and returns false. An exception at any step also leaves the result
			// false.
			String currentPassword = PreferenceData.getStringPrefs("locker",activity);
			if (!edittextCurrentPassword.getText().toString().trim().equals(currentPassword)) 
			{
				Toast.makeText(activity, "Current password not matched",Toast.LENGTH_LONG).show();
			} 
			else if (edittextNewPassword.getText().toString().trim().length() == 0) 
			{
				Toast.makeText(activity, "Please enter your password",Toast.LENGTH_LONG).show();
			} 
			else if (edittextConfirmNewPassword.getText().toString().trim().length() == 0) 
			{
				Toast.makeText(activity, "Please enter password for confirmation",Toast.LENGTH_LONG).show();
			} 
			else 
				value = true;
		} catch (Exception e)
		{
		}
		return value;
	}
	
}
