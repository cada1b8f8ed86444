/*
 * Loads the sales stages from the server into a pull-to-refresh list and hands the tapped stage
 * back to the caller. Each load parses the response with ReflectUtil, maps the status to a local
 * result code, and in afterTask refills the shared list that backs the adapter. Only pulling down
 * reloads; pulling up does nothing. A tap puts stageId and stageName on the launching intent,
 * returns RESULT_OK and finishes.
 */
package com.lantarix.businesschance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.adapter.SalesStageListAdapter;
import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.SalesStage;
import com.lantarix.businesschance.model.SalesStageList;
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
 * 销售阶段列表
 * 
 */
public class SalesStageListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_back;
	
	private TextView title_tv;
	
	private PullToRefreshListView stage_listview;
	
	private SalesStageListAdapter adapter;
	
	private SalesStageList salesStageList;
	
	private View eView;
	
	/**
	 * The number of stages in the most recent successful response.
	 */
	public int dataSize;
	
	/**
	 * The list given to the adapter; a refresh clears it before new items are appended.
	 */
	private List<SalesStage> list=new ArrayList<SalesStage>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_stage_list);
		initView();
		doRequset(true);
	}
	
	private void initView() { 
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("销售阶段");
		// Inflated once; afterTask attaches it as the list's empty view and sets its visibility.
		eView = Finder.inflate(this, R.layout.view_empty);
		stage_listview = (PullToRefreshListView) findViewById(R.id.stage_listview);
		// Only pull-from-start is enabled, which is why onPullUpToRefresh is left empty.
		stage_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new SalesStageListAdapter(this);
		stage_listview.setAdapter(adapter);
		stage_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRequset(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions count the header row that the refresh list adds, so tapped position 1
				// maps to adapter item 0.
				SalesStage ss=adapter.getItem(position-1);
				// The launching intent itself is reused as the result data for setResult.
				getIntent().putExtra("stageId", ss.getId());
				getIntent().putExtra("stageName", ss.getName());
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;

		}
	}
	
	private void doRequset(final boolean isRefresh){
		String url=Api.GET_SALES_STAGE_LIST;
		HttpDatas httpDatas = new HttpDatas(url, true);
		NetUtils.sendRequest(httpDatas,this,Constants.LOADING_TXT, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {}
			@Override
			public int excueHttpResponse(String response) {
				try {
					// A parse failure returns RESPONESE_EXCEPTION, which afterTask handles in its
					// default branch with a result toast.
					salesStageList = ReflectUtil.copy(SalesStageList.class, new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
					return Constants.RESPONESE_EXCEPTION;
				}
				String result=salesStageList.getStatus();
				if (Api.SUCCESS.equals(result)) { 
					// RESPONSE_OK is the local success code that afterTask switches on.
					return Constants.RESPONSE_OK;
				}
				return Integer.parseInt(result);
			}
			@Override
			public void afterTask(int result) {
				// Done before the switch, so the refresh indicator stops on both success and
				// failure.
				stage_listview.setEmptyView(eView);
				stage_listview.onRefreshComplete();
				switch (result) {
				case Constants.RESPONSE_OK:
					dataSize=salesStageList.getData().size();
					// On refresh the list is emptied and the empty view is shown only when no
					// stages came back; without refresh, new items would be appended. Every call
					// here passes true.
					if (isRefresh){
						list.clear();
						if(dataSize>0){
							eView.setVisibility(View.GONE);
						} else{
							eView.setVisibility(View.VISIBLE);
						}
					}
					for (int i = 0; i < dataSize; i++) {
						list.add(salesStageList.getData().get(i));
					}
					// Hands the whole rebuilt list to the adapter after each successful load.
					adapter.setItems(list);
					break;
						
				default:
					BusinessChanceApplication.showResultToast(result, SalesStageListActivity.this);
					break;
				}
			}
		});
	}
}
