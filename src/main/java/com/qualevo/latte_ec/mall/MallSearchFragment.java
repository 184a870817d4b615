/*
 * Runs the mall search page: a tag cloud of hot keywords loaded from the server, a list of past
 * searches kept in a local greenDAO table, and a text box whose button switches between cancel and
 * search. onBindView sets these up in order. initViews must come first because it opens the DAO
 * that setHistoryData and insertDao use. A typed search (from the button or the keyboard's search
 * key) and a tag tap both open MallClassifyFragment with the keyword as classifyTitle, an empty
 * classifyNo and the tag "search". Only typed searches are saved to history, which holds at most
 * ten rows.
 */
package com.qualevo.latte_ec.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.HistroyInfo;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.greendao.DaoSession;
import com.qualevo.latte_core.greendao.HistroyInfoDao;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SoftKeyboardUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.launcher.LauncherDelegate;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

//商城搜索页
public class MallSearchFragment extends LatteDelegate implements View.OnKeyListener {
    private EditText mall_search_edit;
    private TextView mall_search_btn;
    private ImageView mall_search_del;
    private ListView item_mall_search_lv;
    private LinearLayout mall_search_main_ll;
    private TagFlowLayout search_flow;
    private TagAdapter tagAdapter;
    /**
     * Views passed to SoftKeyboardUtils.hideSoftKeyboard; it holds only the page's main layout,
     * added in initViews.
     */
    private List<View> viewList = new ArrayList<>();

    private HistroyInfoDao histroyInfoDao;
    private DaoSession daoSession;

    /**
     * setHistoryData builds a new adapter each time history changes; this one is never updated in
     * place.
     */
    private ArrayAdapter<String> adapter;
    private List<String> text1=new ArrayList<>();

    @Override
    public Object setLayout() {
        return R.layout.mall_search_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        setFlowData();
        setHistoryData();
        initLsn();
    }

    private void initViews(View rootview) {
        mall_search_edit = rootview.findViewById(R.id.mall_search_edit);
        mall_search_btn = rootview.findViewById(R.id.mall_search_btn);
        mall_search_del = rootview.findViewById(R.id.mall_search_del);
        item_mall_search_lv = rootview.findViewById(R.id.item_mall_search_lv);
        mall_search_main_ll = rootview.findViewById(R.id.mall_search_main_ll);
        search_flow = rootview.findViewById(R.id.search_flow);
        // Must come before setHistoryData and any search, since all of them go through
        // histroyInfoDao.
        daoSession = LauncherDelegate.getDaoSession(getContext());
        histroyInfoDao = daoSession.getHistroyInfoDao();
        viewList.add(mall_search_main_ll);
    }

    //搜索关键字
    private void setFlowData() {
        text1.clear();
        // Sends a GET to the hot keyword endpoint with the stored phone and user id (empty strings
        // when absent), plus channel and version.
        RestClient.builder().
                url(APihost.MALL_SEARCH_HOT).
                params("mobile", SPUtils.get(getContext(), "phone", "")).
                params("channel", "android").
                params("userNo", SPUtils.get(getContext(), "userId", "")).
                params("version", APihost.CIRCLE_VERSION).
                success((String s) -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // The success flag picks the branch: true builds the tag cloud, false shows
                    // errorMessage as a toast.
                    boolean success = jsonObject.getBoolean("success");
                    String errorMessage = jsonObject.getString("errorMessage");
                    if(success){
                        final MallSearchHotBean mallSearchHotBean = JSONObject.parseObject(s, MallSearchHotBean.class);
                        // An empty or missing result list leaves the tag cloud without an adapter,
                        // so no tags appear.
                        if (mallSearchHotBean.getResult() != null && mallSearchHotBean.getResult().size() > 0) {
                            tagAdapter = new TagAdapter<MallSearchHotBean.ResultEntity>(mallSearchHotBean.getResult()) {

                                @Override
                                public View getView(FlowLayout parent, int position, MallSearchHotBean.ResultEntity o) {
                                    // Each tag is inflated fresh with no parent from
                                    // search_tag_layout, whose root must be a TextView for this
                                    // cast to work.
                                    TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_tag_layout, null);
                                    view.setTextColor(Color.parseColor("#151515"));
                                    view.setText(o.getName());
                                    return view;
                                }

                            };
                            search_flow.setAdapter(tagAdapter);
                            search_flow.setOnTagClickListener((view, position, parent) -> {
                                MallClassifyFragment classifyFragment=new MallClassifyFragment();
                                Bundle bundle=new Bundle();
                                // The tapped tag's name becomes the search title; unlike a typed
                                // search, it is not written to history.
                                bundle.putString("classifyTitle",mallSearchHotBean.getResult().get(position).getName());
                                bundle.putString("classifyNo","");
                                bundle.putString("classifyTag","search");
                                classifyFragment.setArguments(bundle);
                                //隐藏软件盘
                                SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
                                start(classifyFragment);
                                return true;
                            });
                        }
                    }else {
                        ToastUtils.showShort(getContext(),errorMessage);
                    }
                }).build().get();
    }

    //搜索历史
    private void setHistoryData() {
        List<String> names = new ArrayList<>();
        // Loads every stored row, with no ordering or limit, in the order the query returns them.
        for (HistroyInfo info : histroyInfoDao.queryBuilder().list()) {
            names.add(info.getHistroyName());
        }
        // Builds a new adapter over a fresh list, so each call replaces what the ListView shows.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        item_mall_search_lv.setAdapter(adapter);
    }

    private void initLsn() {
        mall_search_btn.setOnClickListener(new onClicklsn());
        mall_search_del.setOnClickListener(new onClicklsn());
        mall_search_edit.addTextChangedListener(new EditChangedLsn());
        mall_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Stays false for every other editor action, so those actions get the default
                // handling.
                boolean flag=false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MallClassifyFragment classifyFragment=new MallClassifyFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("classifyTitle",mall_search_edit.getText().toString());
                    bundle.putString("classifyNo","");
                    bundle.putString("classifyTag","search");
                    classifyFragment.setArguments(bundle);
                    start(classifyFragment);
                    // Must run before the next line clears the text: insertDao reads the box and
                    // returns early when it is blank, so clearing first would save nothing.
                    insertDao();
                    // Clearing the box also fires EditChangedLsn, which hides the delete icon and
                    // sets the button back to 取消.
                    mall_search_edit.setText("");
                    //隐藏键盘
                    SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
                    flag=true;
                }
                return flag;
            }
        });
    }

    /**
     * Handles both the action button and the delete icon, telling them apart by view id.
     */
    class onClicklsn implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.mall_search_btn) {
                // The button label holds the state: EditChangedLsn sets 取消 for an empty box and 搜索
                // otherwise, so this branch chooses between leaving the page and searching.
                if (mall_search_btn.getText().equals("取消")) {
                    SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
                    pop();
                } else if (mall_search_btn.getText().equals("搜索")) {
                    //搜索按钮
                    MallClassifyFragment classifyFragment=new MallClassifyFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("classifyTitle",mall_search_edit.getText().toString());
                    bundle.putString("classifyNo","");
                    bundle.putString("classifyTag","search");
                    classifyFragment.setArguments(bundle);
                    start(classifyFragment);
                    insertDao();
                    mall_search_edit.setText("");
                    //隐藏键盘
                    SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
                }
            } else if (id == R.id.mall_search_del) {
                // Emptying the box fires onTextChanged, which sets the button back to 取消 and hides
                // this icon.
                mall_search_edit.setText("");
            }
        }
    }

    class EditChangedLsn implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any character, including a space, counts as input, so a box holding only spaces
            // shows 搜索; insertDao then skips saving that search.
            if (charSequence.length() > 0) {
                mall_search_btn.setText("搜索");
                mall_search_del.setVisibility(View.VISIBLE);
            } else {
                mall_search_del.setVisibility(View.GONE);
                mall_search_btn.setText("取消");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Saves the current box text as a history entry unless it is blank or already stored, keeping
     * the table at no more than ten rows.
     */
    private void insertDao() {
        //新增一条历史数据
        if (mall_search_edit.getText().toString().trim().length()<=0) {
            return;
        }
        QueryBuilder<HistroyInfo> queryBuilder = histroyInfoDao.queryBuilder();
        List<HistroyInfo> list=queryBuilder.list();
        for (int i=0;i<list.size();i++) {
            // Compares against the trimmed text, so "tea " typed after "tea" is treated as a
            // duplicate and not saved.
            if(list.get(i).getHistroyName().equals(mall_search_edit.getText().toString().trim())){
                return;
            }
        }

        // With ten rows already stored, the first row the query returned is deleted before the
        // insert, so the count goes 10 → 9 → 10; with nine rows it simply grows to ten.
        if(list.size()>=10){
            histroyInfoDao.deleteByKey(list.get(0).getId());
        }
        HistroyInfo info = new HistroyInfo();
        // Stores the text as typed, without trimming.
        info.setHistroyName(mall_search_edit.getText().toString());
        histroyInfoDao.insert(info);
        // Reloads the list so the new entry shows at once.
        setHistoryData();
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Handles only the back key's down event: it pops the page, hides the keyboard and
        // consumes the event; other keys and the up event pass through.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            SoftKeyboardUtils.hideSoftKeyboard(getContext(),viewList);
            return true;
        }
        return false;
    }

}
