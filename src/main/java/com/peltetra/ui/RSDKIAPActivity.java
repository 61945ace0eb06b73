/*
 * Full-screen activity that lists the configured payment plugins for one order and starts payment
 * with the plugin the user picks. onCreate sets the orientation from the intent. initData then
 * loads the plugin list and the order map, and initView, which depends on both, fills the product
 * labels and the list. Tapping row i records and pays with plugin i's pluginId and finishes the
 * activity, and onDestroy clears the RSDKStatus.isPayUIShowing flag.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKIAP;

import java.util.List;
import java.util.Map;

public class RSDKIAPActivity extends Activity{
	private Map<String,String> orders;
	private List<Map<String,String>> _iapPluginConf;
	private TextView prodName;
	private TextView prodAmount;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A missing orientation extra reads as 0, which never equals ORIENTATION_LANDSCAPE, so
		// portrait is the default.
		if(this.getIntent().getIntExtra("orientation", 0)==Configuration.ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		 
		setContentView(ResourcesUtil.getLayoutId(this, "activity_rsdk_iap"));
		initData();
		initView();
	}

	
	
	private void initView() {
		prodName = (TextView)findViewById(ResourcesUtil.getId(this, "prodName"));
		prodAmount = (TextView)findViewById(ResourcesUtil.getId(this, "prodAmount"));
		// Both labels read from the order map, and an absent Product_Name or Product_Price key
		// shows the text null after the fixed prefix.
		prodName.setText("商品名称："+orders.get("Product_Name"));
		prodAmount.setText("充值金额："+orders.get("Product_Price"));
		lv = (ListView)findViewById(ResourcesUtil.getId(this, "lv"));
		MyAdapter mAdapter = new MyAdapter(this);
		
		lv.setAdapter(mAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Row position i indexes _iapPluginConf directly, matching the adapter's order,
				// and the activity finishes right after handing the order to the chosen plugin.
				RSDKPlatform.getInstance().setCurrentPayPluginId(_iapPluginConf.get(i).get("pluginId"));
				RSDKIAP.getInstance().payForProduct(_iapPluginConf.get(i).get("pluginId"),orders);
				RSDKIAPActivity.this.finish();
			}
			
		});
	}

	/**
	 * Rows are built straight from _iapPluginConf by position; getItem and getItemId return
	 * placeholders, and the click handler does not use them.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return RSDKIAPActivity.this._iapPluginConf.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and cached in a ViewHolder only for new rows; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(ResourcesUtil.getLayoutId(RSDKIAPActivity.this,"item_listview_iap"),null);
				holder = new ViewHolder();
				holder.showName = (TextView) convertView.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,"showName"));
				holder.imageView = (ImageView) convertView.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,"imageView"));
				holder.des = (TextView)convertView.findViewById(ResourcesUtil.getId(RSDKIAPActivity.this,"des"));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.showName.setText(RSDKIAPActivity.this._iapPluginConf.get(position).get("showName"));
			// The description string and icon names are built from pluginClassName and lowercased,
			// so FooPay gives rsdk_iap_des_foopay and rsdk_iap_icon_foopay.
			holder.des.setText(ResourcesUtil.getStringId(RSDKIAPActivity.this,("rsdk_iap_des_" + RSDKIAPActivity.this._iapPluginConf.get(position).get("pluginClassName")).toLowerCase()));
			holder.imageView.setImageResource(ResourcesUtil.getDrawableId(RSDKIAPActivity.this,("rsdk_iap_icon_" + RSDKIAPActivity.this._iapPluginConf.get(position).get("pluginClassName")).toLowerCase()));
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView showName;
		public TextView des;
		public ImageView imageView;
	}

	private void initData() {
		// 1 selects the IAP plugin configuration
		this._iapPluginConf = Wrapper.getPluginConf(Wrapper.PLUGIN_TYPE_IAP);
		// The intent extras must hold a SerializableMap under the key map, or the activity fails
		// here.
		orders = ((SerializableMap)this.getIntent().getExtras().get("map")).getMap();
	}
	public void close(View v){
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether it follows a payment choice, close() or the system ending
		// the activity.
		RSDKStatus.isPayUIShowing = false;
	}
	
	
}
