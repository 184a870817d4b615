/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, with a bar for unread messages
 * above it, and lets the user reply to, like, unlike, share and delete posts or open related
 * pages. onBindView finds the views, builds the adapter, sends the unread-message and first-page
 * requests, and only then attaches the refresh and click listeners. Every RestClient response
 * lands in mDatas, and each adapter listener reads a post from that list by its position. pageNo
 * carries paging between refresh and load-more, and indexPosition carries the post chosen by an
 * item click to the reply editor, which later sends against it. Leaving through the back row or
 * the back key pops the fragment and posts a MessageEvent.
 */
package com.qualevo.latte_ec.main.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsBean;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsImgFragment;
import com.qualevo.latte_ec.main.circle.DongTai.TrendsMyFabulousFragment;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for the "my posts" screen. It also acts as a key listener, so a back-key press pops the
 * screen and posts the same event as the back row.
 */
public class MinePostFragment extends MineDelegate implements View.OnKeyListener{
    private RelativeLayout mine_post_back_rl,
                            mine_post_unmsg_rl,
                            mine_post_ll,
                            del_edit_rl3,
                            trends_all_edit_rl3;
    private ImageView mine_post_header;
    private TextView mine_post_unmsg;
    private RecyclerView mine_post_recycler;
    private EditText trends_all_edit3;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Posts currently shown. A first-page load replaces this list with the server's list, and
     * load-more appends to it. Listeners index it with adapter positions, so it must stay in step
     * with what the adapter displays.
     */
    private List<TrendsBean.ResultEntity> mDatas=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private MinePostAdapter minePostAdapter;
    /**
     * pageNo is the 1-based page last requested, and pageNum is the page size sent as "size". The
     * load-more check relies on pages of 8.
     */
    private int pageNo=1,pageNum=8;
    private String version= APihost.CIRCLE_VERSION;
    private InputMethodManager imm;
    /**
     * Position of the post whose reply box was last opened. It stays -1 until any item click sets
     * it, and the reply send reads mDatas at this index.
     */
    private int indexPosition=-1;
    /**
     * Unread messages from the last unread-message response. It starts empty, and clicking the
     * unread bar passes it whole to the message list screen.
     */
    private List<MineUnMsgBean.ResultEntity> resultEntityList=new ArrayList<>();
    @Override
    public Object setLayout() {
        return R.layout.mine_post_layout;
    }

    /**
     * Order matters here. imm needs trends_all_edit3 from initViews, and initLsn registers on
     * minePostAdapter, so initRecycler must run before it. Both network requests start before the
     * listeners exist, but their results arrive later through callbacks.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        imm = (InputMethodManager) trends_all_edit3.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initRecycler();
        initMsgData();
        initDatas(pageNo,pageNum,version);
        initSwiprefresh();
        initLsn();
    }

    /**
     * Wires pull-down to reload page 1 and pull-up to fetch the next page.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh empties the shown list at once, resets the page counter and refetches
                // page 1. finishRefresh is called right after the request is sent, so the spinner
                // stops before the response arrives.
                if(mDatas!=null){
                    mDatas.clear();
                    minePostAdapter.notifyDataSetChanged();
                    pageNo=1;
                    initDatas(pageNo,pageNum,version);
                    swipeRefreshLayout.finishRefresh();
                }
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNo is advanced before the check, so the page fetched is the one after the
                // last request. A count that is not a multiple of 8 means the last page came back
                // short, so loading stops for good. For example, 13 items gives 13 % 8 = 5 and
                // ends loading, while 16 items gives 16 % 8 = 0 and fetches the next page.
                pageNo=pageNo+1;
                if(minePostAdapter!=null){
                    if(minePostAdapter.getItemCount()%8!=0){
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        loadmore(pageNo,pageNum);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Fetches one further page of the user's posts from TRENDSMY, identified by the stored phone
     * and userId. It appends the page's results to mDatas and redraws the list. Failures and
     * errors are only logged, and pageNo stays advanced either way.
     */
    private void loadmore(int pageNo, int pageNum) {
        RestClient.builder()
                .url(APihost.TRENDSMY)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("page",pageNo)
                .params("size",pageNum)
                .params("source","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrendsBean trendsBean= JSONObject.parseObject(response,TrendsBean.class);
                        mDatas.addAll(trendsBean.getResult());
                        minePostAdapter.notifyDataSetChanged();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                    }
                }).build()
                .get();
    }

    /**
     * Looks up every view this fragment uses. All later setup reads these fields, so this runs
     * first in onBindView.
     */
    private void initViews(View view) {
        mine_post_back_rl= view.findViewById(R.id.mine_post_back_rl1);
        mine_post_header= view.findViewById(R.id.mine_post_header);
        mine_post_unmsg= view.findViewById(R.id.mine_post_unmsg);
        mine_post_recycler= view.findViewById(R.id.mine_post_recycler);
        mine_post_unmsg_rl= view.findViewById(R.id.mine_post_unmsg_rl);
        mine_post_ll= view.findViewById(R.id.mine_post_ll);
        del_edit_rl3 = view.findViewById(R.id.del_edit_rl3);
        trends_all_edit3= view.findViewById(R.id.trends_all_edit3);
        trends_all_edit_rl3 = view.findViewById(R.id.trends_all_edit_rl3);
        swipeRefreshLayout= view.findViewById(R.id.refreshlayout);
    }

    /**
     * Sets up a vertical list and creates the adapter with null data. Rows appear only after
     * initDatas hands the adapter a list.
     */
    private void initRecycler() {
        linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mine_post_recycler.setLayoutManager(linearLayoutManager);
        minePostAdapter=new MinePostAdapter(getActivity(),null);
        mine_post_recycler.setAdapter(minePostAdapter);
    }

    /**
     * Asks the server for unread messages and shows the bar above the list only when at least one
     * arrives. An empty or null result hides the bar.
     */
    private void initMsgData() {
        RestClient.builder()
                .url(APihost.UNREADMSG)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MineUnMsgBean mineUnMsgBean=JSONObject.parseObject(response,MineUnMsgBean.class);
                        resultEntityList = mineUnMsgBean.getResult();
                        if(resultEntityList!=null&&resultEntityList.size()>0){
                            mine_post_unmsg_rl.setVisibility(View.VISIBLE);
                            // The avatar is loaded only when the first message has a sender with a
                            // non-empty head image, and it is drawn as a circle. Otherwise the
                            // header keeps whatever image it already had.
                            if(resultEntityList.get(0)!=null&&resultEntityList.get(0).getFromUser()!=null&&
                                    !TextUtils.isEmpty(resultEntityList.get(0).getFromUser().getHeadImg())){
                                Picasso
                                        .with(getContext())
                                        .load(resultEntityList.get(0).getFromUser().getHeadImg())
                                        .transform(new CircleTransform())
                                        .into(mine_post_header);
                            }
                            // The text embeds the message count, so three messages read "您有3条消息".
                            mine_post_unmsg.setText("您有"+resultEntityList.size()+"条消息");
                        }else {
                            mine_post_unmsg_rl.setVisibility(View.GONE);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                    }
                }).build()
                .get();
    }

    /**
     * Loads the given page of the user's own posts and makes the response's list the new mDatas,
     * handing that list to the adapter. It is used for the first load and for pull-to-refresh.
     */
    private void initDatas(int pageNo, int pageNum, String version) {
        RestClient.builder()
                .url(APihost.TRENDSMY)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("page",pageNo)
                .params("size",pageNum)
                .params("source","android")
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .params("version",APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrendsBean trendsBean=JSONObject.parseObject(response,TrendsBean.class);
                        mDatas=trendsBean.getResult();
                        minePostAdapter.setDatas(mDatas);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:onFailure");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("AllTrendsFragment", "AllTrendsFragment:IError");
                    }
                }).build()
                .get();
    }

    /**
     * Attaches every click, editor and adapter callback. It must run after initRecycler, because
     * most of the callbacks are registered on minePostAdapter.
     */
    private void initLsn() {
        mine_post_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen pops first, then an event with true is posted for whoever listens on
                // EventBus. The back key in onKey does the same.
                pop();
                EventBus.getDefault().post(new MinePostFragment.MessageEvent(true));
            }
        });

        //主界面输入框相关
        del_edit_rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the reply overlay hides both the dimmed layer and the input row, then
                // drops the soft keyboard.
                del_edit_rl3.setVisibility(View.GONE);
                trends_all_edit_rl3.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(trends_all_edit3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        trends_all_edit3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sending is triggered by the keyboard's send or done action. A hardware Enter
                // key-down counts too, and event may be null for IME actions.
                if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))){
                    imm.hideSoftInputFromWindow(trends_all_edit3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    trends_all_edit_rl3.setVisibility(View.GONE);
                    del_edit_rl3.setVisibility(View.GONE);
                    //网络请求发送给服务器
                    RestClient.builder()
                            .url(APihost.TRENDSREPLY)
                            .params("mobile",SPUtils.get(getContext(),"phone",""))
                            .params("target",1)
                            .params("topicNo",mDatas.get(indexPosition).getId())
                            .params("content",trends_all_edit3.getText().toString())
                            .params("source","android")
                            .params("version",APihost.CIRCLE_VERSION)
                            .params("userNo",SPUtils.get(getContext(),"userId",""))
                            .params("lat",(String) SPUtils.get(getContext(),"lat",""))
                            .params("lng",(String) SPUtils.get(getContext(),"lon",""))
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    String errorMsg = jsonObject.getString("errorMessage");
                                    // On success the reply is added locally from the stored
                                    // username and userId, so no reload is needed. Both branches
                                    // append at the end of the reply list.
                                    if(success){
                                        TrendsBean.ResultEntity.replyDTOS bean=new TrendsBean.ResultEntity.replyDTOS();
                                        bean.setContent(trends_all_edit3.getText().toString());
                                        TrendsBean.ResultEntity.replyDTOS.UserDTOEntity userDTOEntity=new TrendsBean.ResultEntity.replyDTOS.UserDTOEntity();
                                        userDTOEntity.setNickName((String) SPUtils.get(getContext(),"username",""));
                                        userDTOEntity.setId((String) SPUtils.get(getContext(),"userId",""));
                                        bean.setUserDTO(userDTOEntity);
                                        if(mDatas.get(indexPosition).getReplyDTOS().size()>0){
                                            mDatas.get(indexPosition).getReplyDTOS().add(mDatas.get(indexPosition).getReplyDTOS().size(),bean);
                                        }else {
                                            mDatas.get(indexPosition).getReplyDTOS().add(bean);
                                        }
                                        minePostAdapter.notifyDataSetChanged();
                                    }else {
                                        ToastUtils.showShort(getActivity(),errorMsg);
                                    }
                                    // The field is cleared once the server answers, whether it
                                    // accepted the reply or not. An error message is shown as a
                                    // toast when the reply fails.
                                    trends_all_edit3.setText("");
                                }
                            }).build().put();
                }
                // Returning false lets the editor keep its default handling of the action.
                return false;
            }
        });

        // Tapping a reply author opens a web page in TestDelegate2. The user's own id opens
        // mydetail.html, and any other author opens personal_details.html with that author's id
        // and mobile.
        minePostAdapter.setOnItemReplyClickLsn(new MinePostAdapter.OnItemReplyClickLsn() {
            @Override
            public void startFragment(View view, int pos, TrendsBean.ResultEntity.replyDTOS list) {
                if(list.getUserDTO().getId().equals(SPUtils.get(getContext(),"userId",""))){
                    TestDelegate2 testDelegate2=new TestDelegate2();
                    Bundle bundle=new Bundle();
                    bundle.putString("url", APihost.WebHost+"personal/mydetail.html?id="+SPUtils.get(getContext(),"userId","")+"");
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }else {
                    TestDelegate2 testDelegate2=new TestDelegate2();
                    Bundle bundle=new Bundle();
                    bundle.putString("url", APihost.WebHost+"personal/personal_details.html?id="+list.getUserDTO().getId()+"&mobile="+list.getUserDTO().getMobile());
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }

            }
        });

        // Tapping a liker opens the same two pages, chosen the same way by comparing the liker's
        // id with the stored userId.
        minePostAdapter.setOnItemFabulousClickLsn(new MinePostAdapter.OnItemFabulousClickLsn() {
            @Override
            public void startFragment(View view, int pos, TrendsBean.ResultEntity.likeDTOS list) {
                if(list.getUserDTO().getId().equals(SPUtils.get(getContext(),"userId",""))){
                    TestDelegate2 testDelegate2=new TestDelegate2();
                    Bundle bundle=new Bundle();
                    bundle.putString("url", APihost.WebHost+"personal/mydetail.html?id="+SPUtils.get(getContext(),"userId","")+"");
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }else {
                    TestDelegate2 testDelegate2=new TestDelegate2();
                    Bundle bundle=new Bundle();
                    bundle.putString("url", APihost.WebHost+"personal/personal_details.html?id="+list.getUserDTO().getId()+"&mobile="+list.getUserDTO().getMobile());
                    testDelegate2.setArguments(bundle);
                    start(testDelegate2);
                }


            }
        });

        // Every item click records its position in indexPosition before the clicked child view id
        // picks the action.
        minePostAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                int id=view.getId();
                indexPosition=position;
                if(id==R.id.item_mine_post_msg){
                    // The message icon opens the reply overlay. It requests focus before showing
                    // the keyboard, so the keyboard attaches to the reply field.
                    del_edit_rl3.setVisibility(View.VISIBLE);
                    trends_all_edit_rl3.setVisibility(View.VISIBLE);
                    if(imm!=null){
                        //设置可获得焦点
                        trends_all_edit3.requestFocus();
                        imm.showSoftInput(trends_all_edit3, 0);
                    }
                }else if(id==R.id.item_mine_post_fabulous){
                    // The current liked flag of the post picks the request. A not-yet-liked post
                    // is liked with a PUT to LIKELIST, and a liked one is unliked with a PUT to
                    // CANCELLIKE.
                    if(!mDatas.get(position).isLiked()){
                        //进行点赞的请求
                        RestClient.builder()
                                .url(APihost.LIKELIST+"/"+mDatas.get(position).getId())
                                .params("source","android")
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("target",1)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response",response);
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        boolean success = jsonObject.getBoolean("success");
                                        // On success the post is marked liked, and an entry built
                                        // from the stored avatar, username and userId goes to the
                                        // front of its like list. totalLike grows by one, so 4
                                        // becomes 5.
                                        if(success){
                                            LattePreference.getAppProfile();
                                            mDatas.get(position).setLiked(true);
                                            TrendsBean.ResultEntity.likeDTOS bean=new TrendsBean.ResultEntity.likeDTOS();
                                            TrendsBean.ResultEntity.likeDTOS.UserDTOEntity userDTOEntity=new TrendsBean.ResultEntity.likeDTOS.UserDTOEntity();
                                            userDTOEntity.setHeadImg((String) SPUtils.get(getContext(),"imagehead",""));
                                            userDTOEntity.setNickName((String) SPUtils.get(getContext(),"username",""));
                                            userDTOEntity.setId((String) SPUtils.get(getContext(),"userId",""));
                                            bean.setUserDTO(userDTOEntity);
                                            mDatas.get(position).getLikeDTOS().add(0,bean);
                                            mDatas.get(position).setTotalLike(mDatas.get(position).getTotalLike()+1);
                                            minePostAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).build().put();
                    }else {
                        //进行取消点赞的请求
                        RestClient.builder()
                                .url(APihost.CANCELLIKE+"/"+mDatas.get(position).getId())
                                .params("mobile",SPUtils.get(getContext(),"phone",""))
                                .params("target",1)
                                .params("source","android")
                                .params("userNo",SPUtils.get(getContext(),"userId",""))
                                .params("version",APihost.CIRCLE_VERSION)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The liked flag is cleared as soon as the unlike call
                                        // returns, without reading the response.
                                        mDatas.get(position).setLiked(false);
                                        if(mDatas.get(position).getLikeDTOS().size()>(ScreenMeasureUtils.getScreenWidth()-getContext().getResources().getDimensionPixelSize(R.dimen.x60)-getContext().getResources().getDimensionPixelSize(R.dimen.x80))/getContext().getResources().getDimensionPixelSize(R.dimen.x100)){

                                        }else {
                                            // The first like whose user id matches the stored
                                            // userId is removed, totalLike drops by one and the
                                            // list redraws. The early return stops after that
                                            // single removal. This loop runs only when the like
                                            // list is no longer than the width term. For example,
                                            // if the dimens resolve to 60, 80 and 100 px on a 1080
                                            // px screen, that term is (1080 - 60 - 80) / 100 = 9.
                                            for(int i=0;i<mDatas.get(position).getLikeDTOS().size();i++){
                                                if(mDatas.get(position).getLikeDTOS().get(i).getUserDTO().getId().equals((String) SPUtils.get(getContext(),"userId",""))){
                                                    mDatas.get(position).getLikeDTOS().remove(i);
                                                    mDatas.get(position).setTotalLike(mDatas.get(position).getTotalLike()-1);
                                                    minePostAdapter.notifyDataSetChanged();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }).build().put();
                    }
                }
            }
        });

        //设置点击更多
        minePostAdapter.setOnItemClickPpWindowLsn(new MinePostAdapter.OnItemClickPpWindowLsn() {
            @Override
            public void click(View view, final int position, PopupWindow popupWindow) {
                int id=view.getId();
                if(id==R.id.mine_post_ppwindow_share){
                    popupWindow.dismiss();
                    //分享
                    String url = APihost.WebHost+"circle/artical_details.html?id="+mDatas.get(position).getId() + "&s=1";//必填
                    String title = "好帮手 | 更靠谱的诚信用工平台";//必填
                    String strcontent="";
                    // Long content is cut to its first 30 characters with "...." added, so a
                    // 45-character text becomes 34 characters. Text of 30 characters or fewer is
                    // used as is.
                    if(mDatas.get(position).getContent().length()>30){
                        strcontent= mDatas.get(position).getContent().substring(0,30 );
                        strcontent=strcontent+"....";
                    }else {
                        strcontent=mDatas.get(position).getContent();
                    }
                    UMImage image;
                    // The share thumbnail is the post's first image. A post with no images falls
                    // back to the bundled logo.
                    if (mDatas.get(position).getImageDTOS().size() <= 0) {
                        image = new UMImage(getContext(), R.mipmap.logo_01);//必填
                    } else {
                        image = new UMImage(getContext(), mDatas.get(position).getImageDTOS().get(0).getUrl());//必填
                    }
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setDescription(strcontent);//描述
                    web.setThumb(image);  //缩略图
                    // Opens the share panel with only the two WEIXIN targets listed, sharing a
                    // link to the post's detail page.
                    new ShareAction(_mActivity).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).open();
                }else if(id==R.id.mine_post_ppwindow_del){
                    //删除
                    RestClient.builder()
                            .url(APihost.DELETETREND+"/"+mDatas.get(position).getId())
                            .params("mobile",SPUtils.get(getContext(),"phone",""))
                            .params("source","android")
                            .params("userNo",SPUtils.get(getContext(),"userId",""))
                            .params("version",APihost.CIRCLE_VERSION)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    boolean success = jsonObject.getBoolean("success");
                                    if(success){
                                        ToastUtils.showLong(getContext(),"删除成功");
                                        mDatas.remove(position);
                                        minePostAdapter.notifyDataSetChanged();
                                    }
                                }
                            }).build().delete();
                    popupWindow.dismiss();
                }
            }
        });

        //传递对象型点赞
        minePostAdapter.setOnItemIntentBeanLsn(new MinePostAdapter.OnItemIntentBeanLsn() {
            @Override
            public void startLikeList(View view, TrendsBean.ResultEntity resultEntities) {
                TrendsMyFabulousFragment trendsMyFabulousFragment=new TrendsMyFabulousFragment();
                Bundle bundle=new Bundle();
                bundle.putSerializable("trends_resultEntity",resultEntities);
                trendsMyFabulousFragment.setArguments(bundle);
                start(trendsMyFabulousFragment);
            }
        });

        //设置传递点击数据进去
        minePostAdapter.setOnItemIntentClickLsn(new MinePostAdapter.OnItemIntentClickLsn() {
            @Override
            public void startImagePreview(View view, List<TrendsBean.ResultEntity.ImageDTOS> list, int postion) {
                TrendsImgFragment trendsImgFragment=new TrendsImgFragment();
                Bundle bundle=new Bundle();
                bundle.putSerializable("trends_perview_img", (Serializable) list);
                bundle.putInt("trends_perview_position", postion);
                trendsImgFragment.setArguments(bundle);
                start(trendsImgFragment);
            }
        });

        //点击头像区的未读消息
        mine_post_unmsg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置已读未读的网络请求
                RestClient.builder()
                        .url(APihost.MSGREAD)
                        .params("mobile", SPUtils.get(getContext(),"phone",""))
                        .params("source","android")
                        .params("userNo",SPUtils.get(getContext(),"userId",""))
                        .params("version",APihost.CIRCLE_VERSION)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                boolean success = jsonObject.getBoolean("success");
                            }
                        })
                        .build()
                        .put();
                mine_post_unmsg_rl.setVisibility(View.GONE);
                MinePostMsgFragment minePostMsgFragment=new MinePostMsgFragment();
                Bundle bundle=new Bundle();
                bundle.putSerializable("mine_post_msg_list", (Serializable) resultEntityList);
                minePostMsgFragment.setArguments(bundle);
                start(minePostMsgFragment);
            }
        });
    }

    /**
     * Only a back-key down is consumed. It mirrors the back row by popping and posting
     * MessageEvent(true), and every other key or action returns false so normal handling
     * continues.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if (keyCode==KeyEvent.KEYCODE_BACK){
                pop();
                EventBus.getDefault().post(new MinePostFragment.MessageEvent(true));
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Event posted on EventBus each time this screen is left through its back row or the back key.
     * Both paths post it with true.
     */
    public class MessageEvent{
        private boolean isType;

        public MessageEvent(boolean isType) {
            this.isType = isType;
        }

        public boolean isType() {
            return isType;
        }

        public void setType(boolean type) {
            isType = type;
        }
    }

    /**
     * Unregisters from EventBus only if this instance is registered, so destroying an unregistered
     * fragment skips the call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Callback handed to ShareAction in the popup's share branch to receive the share start,
     * result, error and cancel events.
     */
    private UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                }
            };
}
