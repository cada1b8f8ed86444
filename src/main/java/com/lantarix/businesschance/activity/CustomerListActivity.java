/*
 * Shows the customer list fetched from the server in a pull-to-refresh list, and either returns
 * the tapped customer to the caller or opens that customer's detail page in the in-app browser.
 * onCreate reads from_choose, builds the views and sends the first request, and every pull-down
 * sends the same request again. doRequset parses the response into the customerList field inside
 * excueHttpResponse. afterTask then copies that data into the shared list and hands it to the
 * adapter, so it depends on customerList having been set by the same request.
 */
package com.lantarix.businesschance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.adapter.CustomerListAdapter;
import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;
import com.lantarix.businesschance.model.Customer;
import com.lantarix.businesschance.model.CustomerList;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.Finder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallario.crm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息
 */
public class CustomerListActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView customer_listview;
	private CustomerListAdapter adapter;
	private View eView;
	private LinearLayout layout_back;
	private TextView title_tv;
	private LinearLayout layout_right;
	private TextView right_tv;
	private CustomerList customerList;
	/**
	 * Rows handed to the adapter; the same instance is reused for every request and is cleared on
	 * refresh rather than replaced.
	 */
	private List<Customer> list = new ArrayList<Customer>();
	/**
	 * Number of customers in the last successful response, set in afterTask.
	 */
	public int dataSize;
	private boolean from_choose;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_customer_list);
        
        // True when the screen was opened to pick a customer and return it; defaults to false, so
        // taps then open the detail page.
        from_choose = getIntent().getBooleanExtra("from_choose", false);
        
        initView();
        
        //第一次进入
        doRequset(true);
	}
	
	private void initView(){
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("客户信息");
		
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);
		layout_right.setVisibility(View.VISIBLE);
		right_tv = (TextView) findViewById(R.id.right_tv);
		// setCompoundDrawables uses the drawable's bounds, so the add icon is sized to its own
		// minimum width and height before being placed right of the text.
		Drawable add_d = getResources().getDrawable(R.drawable.add_ico);  
		add_d.setBounds(0, 0, add_d.getMinimumWidth(), add_d.getMinimumHeight());  
		right_tv.setCompoundDrawables(null,null,add_d,null); 
		
		eView = Finder.inflate(this, R.layout.view_empty);
		
		customer_listview = (PullToRefreshListView) findViewById(R.id.customer_listview);
		// Only pulling from the top is enabled, and each pull reloads the whole list.
		customer_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CustomerListAdapter(this);
		customer_listview.setAdapter(adapter);
		
		customer_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRequset(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		customer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row as position 0, so the adapter
				// index is one less than the clicked position.
				Customer cc = adapter.getItem(position - 1); 
				//从选择客户进入
				if (from_choose) {
					// The id and name are put on this activity's own launch intent, which is then
					// handed back as the result with RESULT_OK.
					CustomerListActivity.this.getIntent().putExtra("customerId", cc.getId());
					CustomerListActivity.this.getIntent().putExtra("customerName", cc.getName());
					CustomerListActivity.this.setResult(Activity.RESULT_OK, CustomerListActivity.this.getIntent());
					finish();
				}
				//从菜单进入 查看详情
				else {
					Intent it = new Intent(CustomerListActivity.this,AppBrowserActivity.class);
					// The detail URL appends the customer id as a query parameter, e.g. id 42
					// gives WAP_CRM_CUSTOMER_DETAIL followed by ?id=42.
					it.putExtra("urlStr", Api.createUrl(Api.WAP_CRM_CUSTOMER_DETAIL+"?id="+cc.getId()));
					startActivity(it);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_right:
			Intent it = new Intent(CustomerListActivity.this,AppBrowserActivity.class);
			it.putExtra("urlStr", Api.createUrl(Api.WAP_CRM_ADD_CUSTOMER));
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	private void doRequset(final boolean isRefresh) {
		String url = Api.GET_CUSTOMER_LIST;
		HttpDatas httpDatas = new HttpDatas(url,false);
		NetUtils.sendRequest(httpDatas, this, Constants.LOADING_TXT, new HttpAsyncTask.TaskCallBack() {
			//开始请求前
			@Override
			public void beforeTask() {
				
			}

			//网络访问
			@Override
			public int excueHttpResponse(String response) {
				try {
					// Any parse failure returns RESPONESE_EXCEPTION, which afterTask reports
					// through showResultToast.
					customerList = ReflectUtil.copy(CustomerList.class, new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();  
					return Constants.RESPONESE_EXCEPTION;
				}
				String result = customerList.getStatus();
				if(Api.SUCCESS.equals(result)){
					return Constants.RESPONSE_OK;
				}else{
					// A non-success status is returned as its integer value so afterTask can show
					// the matching message.
					return Integer.parseInt(result);
				}
			}

			//完成请求后
			@Override
			public void afterTask(int code) {
				// The empty view is attached and the refresh indicator stopped on every outcome,
				// including errors.
				customer_listview.setEmptyView(eView);
				customer_listview.onRefreshComplete();
				switch (code) {
				case Constants.RESPONSE_OK:
					dataSize = customerList.getData().size();
					// On refresh the old rows are dropped first; e.g. a response with 3 customers
					// hides the empty view and leaves exactly 3 rows, while 0 customers shows it.
					if(isRefresh){
						list.clear();
						if(dataSize>0){
							eView.setVisibility(View.GONE);
						}else{
							eView.setVisibility(View.VISIBLE);
						}
					}
					for (int i = 0; i < dataSize; i++) {
						list.add(customerList.getData().get(i));
					}
					adapter.setItems(list);
					break;
				default:
					BusinessChanceApplication.showResultToast(code, CustomerListActivity.this);
					break;
				}
			}
		});
	}
}
