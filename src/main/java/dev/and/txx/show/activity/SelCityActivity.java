/*
 * Lets the user pick a city from the cities of the locally stored stores and returns it to the
 * calling screen. onCreate wires the list and the search box, then initListView attaches the
 * adapter and initData runs the first query. changeData refills the shared dataList from the
 * "DB_WGYW" database, either with every distinct city or with those matching the typed text. The
 * adapter and the click listener both read dataList by position. A tap returns the chosen name as
 * the "selcityname" extra with RESULT_OK and closes the screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dev.and.cache.utils.CommonUtils;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.TXXTotalStoreInfo;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.bean.TXXStoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class SelCityActivity extends Activity{
    private ListView citylist;
    /**
     * Each entry holds one key, "cityname". changeData clears and refills this same list object,
     * so the adapter keeps showing it after notifyDataSetChanged.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private EditText searchcity;
    private DisplayMessageHandler<SelCityActivity> displayMsg = new DisplayMessageHandler<SelCityActivity>(this);
    private MyApplication app;
    private CommonItemClickListener commonItemClickListener;
    private LinearLayout foucus_linear = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txx_sel_city_index);
        app = (MyApplication)getApplication();
        citylist = (ListView)findViewById(R.id.listview_select_city);
        searchcity = (EditText)findViewById(R.id.searchcity);
        commonItemClickListener = new CommonItemClickListener();
        citylist.setOnItemClickListener(commonItemClickListener);
        searchcity.addTextChangedListener(new TextWatchListener());
        initListView();
    }
    /**
     * Rows come straight from dataList by position, and a fresh row view is inflated on each call.
     * A missing city name is shown as an empty row, not the text "null".
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = View.inflate(SelCityActivity.this, R.layout.txx_sel_city_shop_list_item2, null);
            TextView cityNameItem = (TextView) item.findViewById(R.id.listview_sel_city_shop_item);
            String cityname = dataList.get(position).get("cityname");
            if(cityname==null) cityname = "";
            cityNameItem.setText(cityname);
            return item;
        }
        @Override
        public long getItemId(int positon) {
            return positon;
        }
        @Override
        public Object getItem(int positon) {
            return dataList.get(positon);
        }
        @Override
        public int getCount() {
            return dataList.size();
        }
    };
    private void initListView() {
        foucus_linear = (LinearLayout) findViewById(R.id.main_foucus_linear);
        // Touching the outer layout hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so the views below still get it.
        foucus_linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //隐藏键盘
                Log.d("触屏"," 触屏....");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = SelCityActivity.this.getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // The adapter is attached while dataList is still empty; initData fills the list and then
        // notifies the adapter.
        citylist.setAdapter(mAdapter);
        initData();
    }
    
    private void initData(){
        // The query runs on the calling thread, between the waiting message and its dismissal. If
        // it throws, the exception message is shown in place of the list.
        displayMsg.displayMessage("请稍等片刻", "正在请求...");
        try {
            changeData(null);
            mAdapter.notifyDataSetChanged();
            displayMsg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            displayMsg.showSmallMsgLong(e.getMessage());
        }
    }
    /**
     * Turns each TXXStoreInfo into a TXXTotalStoreInfo through initData, saves it and collects it
     * in order. deleteByWhere is called on that table with an empty condition before any new row
     * is saved. A list that CommonUtils.notEmpty rejects yields an empty result.
     */
    public List<TXXTotalStoreInfo> saveStoreInfos(List<TXXStoreInfo> list) throws Exception {
        List<TXXTotalStoreInfo> datas = new ArrayList<TXXTotalStoreInfo>();
        FinalDb db = FinalDb.create(SelCityActivity.this, "DB_WGYW");
        db.deleteByWhere(TXXTotalStoreInfo.class, "");
        if(CommonUtils.notEmpty(list)){
            TXXTotalStoreInfo newStoreInfo;
            for(TXXStoreInfo store : list){
                newStoreInfo = new TXXTotalStoreInfo();
                newStoreInfo.initData(store);
                db.save(newStoreInfo);
                datas.add(newStoreInfo);
            }
        }
        return datas;
    }
    
    /**
     * 更新datalist，默认查询所有的城市列表
     * @param searchStoreName
     * @throws Exception
     */
    private void changeData(String searchStoreName) throws Exception{
        FinalDb db = FinalDb.create(SelCityActivity.this, "DB_WGYW");
        dataList.clear();
        List<String> dl = null;
        // With search text such as O'Hare, the quote is doubled to O''Hare, giving storeCity like
        // '%O''Hare%' inside the SQL literal.
        if(CommonUtils.notEmpty(searchStoreName)){
            // 转义单引号，避免输入内容破坏SQL语句
            dl = db.getSqlDatas("select distinct storeCity from " + db.getTableName(TXXTotalStoreInfo.class)
                    + " where storeCity like '%" + searchStoreName.replace("'", "''")+"%'"
                    + " order by sysId");
        }else {
            // With no text, every distinct storeCity is listed, ordered by sysId.
            dl = db.getSqlDatas("select distinct storeCity from " + db.getTableName(TXXTotalStoreInfo.class)
                    + " order by sysId");
        }
        // Each returned city becomes a one-key map, so getView and the click listener can read it
        // under "cityname".
        if(CommonUtils.notEmpty(dl)){
            Map<String,String> m;
            for(String cityname : dl){
                m = new HashMap<String, String>();
                m.put("cityname", cityname);
                dataList.add(m);
            }
        }
    }
    class CommonItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes dataList directly, because the adapter's item ids and
            // items are positions in that list.
            String cityname = dataList.get(position).get("cityname");
            Intent intent = new Intent();
            intent.putExtra("selcityname", cityname);
            // The caller reads the result from the "selcityname" extra.
            SelCityActivity.this.setResult(RESULT_OK,intent);
            //结束当前界面
            SelCityActivity.this.finish();
        }
    }
    class TextWatchListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            displayMsg.displayMessage("请稍等片刻", "正在请求...");
            try {
                // Runs on every edit. An empty string falls into the unfiltered branch and lists
                // all cities again.
                changeData(s.toString());
                mAdapter.notifyDataSetChanged();
                displayMsg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // The list may already be cleared, so the adapter is told either way.
                mAdapter.notifyDataSetChanged();
                displayMsg.showSmallMsgLong(e.getMessage());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
