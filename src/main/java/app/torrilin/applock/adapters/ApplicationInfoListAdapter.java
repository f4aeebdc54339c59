/*
 * Binds a list of ApplicationInformation entries to list rows, each showing an app's name, package
 * and icon with a checkbox that locks or unlocks that app. Entries whose app name is one of two
 * fixed markers are drawn as section labels instead. The checkbox state is read from the lock
 * table through DatabaseFunctions on every bind and written back on every click, so
 * DatabaseFunctions.openDB must have run before the list is shown.
 */
package app.torrilin.applock.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.torrilin.applock.R;
import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.utilities.Logcat;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class ApplicationInfoListAdapter extends BaseAdapter
{
	private Context context;
	NativeAd nativeAd;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, so later changes to it appear once the adapter is
	 * notified.
	 */
	private ArrayList<ApplicationInformation> mAppList;

	public ApplicationInfoListAdapter(Context context,
			ArrayList<ApplicationInformation> entries)
	{
		this.context = context;
		mAppList = entries;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to an app if the list is
		// reordered.
		return position;
	}
	

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled. A new view is inflated and its children looked up only once, and the
		// holder kept in the view's tag lets later binds skip findViewById.
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_advanced_app_list,null);
			
			holder = new ViewHolder();
			holder.textAppName = convertView.findViewById(R.id.textview_appname);
			holder.textPackageName = convertView.findViewById(R.id.textview_packagename);
			holder.textType = convertView.findViewById(R.id.textview_type);
			holder.icon = convertView.findViewById(R.id.icon);
			holder.checkLocker = convertView.findViewById(R.id.check_locker);
			holder.layoutDetails = convertView.findViewById(R.id.layout_details);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Section header rows are marked by placeholder app names
		if (mAppList.get(position).getAppName().equals("AAAA"))
		{
			// Each branch sets every visibility explicitly because views are recycled; otherwise a
			// header's hidden icon and checkbox would carry over into an app row reusing its view.
			holder.layoutDetails.setVisibility(View.GONE);
			holder.checkLocker.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.textType.setVisibility(View.VISIBLE);
			holder.textType.setText("Advanced");
		}
		else if (mAppList.get(position).getAppName().equals("zzzz"))
		{
			holder.layoutDetails.setVisibility(View.GONE);
			holder.checkLocker.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.textType.setVisibility(View.VISIBLE);
			holder.textType.setText("General");
		}
		else
		{
			holder.layoutDetails.setVisibility(View.VISIBLE);
			holder.checkLocker.setVisibility(View.VISIBLE);
			holder.textType.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			
			holder.textAppName.setText(mAppList.get(position).getAppName());
			holder.textPackageName.setText(mAppList.get(position).getPackageName());
			
			// setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			{
				holder.icon.setBackground(mAppList.get(position).getIcon());
			}else
			{
				holder.icon.setBackgroundDrawable(mAppList.get(position).getIcon());
			}
			
			// The checked state is queried on each bind instead of being cached, so a recycled row
			// always shows the lock table's current state, at the cost of one query per bound row.
			ApplicationInformation appInfo = DatabaseFunctions.isApplicationProtected(mAppList.get(position).getPackageName());
			if (appInfo != null) 
			{
				holder.checkLocker.setChecked(true);
			}else 
			{
				holder.checkLocker.setChecked(false);
			}
		}
		
		// The final copy lets the anonymous listener reach this row's holder. The listener is
		// replaced on every bind, so it captures the position now shown, not the one the recycled
		// view first held.
		final ViewHolder clickHolder=holder;
	    holder.checkLocker.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{  
		        // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
		        // the new state. Checked saves the app's name and package; unchecked deletes every
		        // row for that package.
		        if (clickHolder.checkLocker.isChecked()) 
		        {
		        	DatabaseFunctions.saveApplication(mAppList.get(position).getAppName(), mAppList.get(position).getPackageName());
		        	clickHolder.checkLocker.setChecked(true);
		        	Logcat.e("CheckClick",mAppList.get(position).getPackageName() + " : Saved");
				}else 
				{
					DatabaseFunctions.deletePackage(mAppList.get(position).getPackageName());
					clickHolder.checkLocker.setChecked(false);
					Logcat.e("CheckClick",mAppList.get(position).getPackageName() + " : Removed");
				}
			}
		});
	    
		return convertView;
	}
	
	/**
	 * Caches the child views of one row and is stored as that row view's tag.
	 */
	private class ViewHolder
	{
		TextView textAppName;
		TextView textPackageName;
		TextView textType;
		ImageView icon;
		CheckBox checkLocker;
		LinearLayout layoutDetails;
	}
}
