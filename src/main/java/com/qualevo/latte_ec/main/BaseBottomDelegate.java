/*
 * Runs the main screen's bottom tab bar, built from a map of tab beans to page delegates that a
 * subclass supplies together with the starting index and the highlight colour. onCreate copies
 * that map, in insertion order, into two parallel lists, so list index i matches the i-th child of
 * the bottom bar. onBindView wires those children, loads every page as a root fragment and listens
 * for the soft keyboard. Taps then run through onClick: slot 2 opens a publish menu popup, some
 * slots send signed-out users to sign-in, and the rest swap the visible page. The delegate listens
 * on EventBus from onCreate to onDestroy, and a logout event selects tab 0 through
 * setSelectCurrent.
 */
package com.qualevo.latte_ec.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.bottom.BottomTabBean;
import com.qualevo.latte_core.bottom.ItemBuilder;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.qualevo.latte_ec.TestDelegate3;
import com.qualevo.latte_ec.main.circle.DongTai.SoftKeyBoardListener;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.main.release.ReleaseServiceDelegate;
import com.qualevo.latte_ec.mall.MallMainFragment;
import com.qualevo.latte_ec.signup.SignInDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//处理底部Delegate的跳转关系

public abstract class BaseBottomDelegate extends LatteDelegate implements View.OnClickListener{
    //底部Delegate数组
    private final ArrayList<BottomItemDelegate> ITEM_DELEGATES = new ArrayList<>();
    //用于记录底部TAB实体
    private final ArrayList<BottomTabBean> TAB_BEANS=new ArrayList<>();
    //创建一个Map来存放Tab与Delegate的对应关系
    private final LinkedHashMap<BottomTabBean,BottomItemDelegate> ITEMS=new LinkedHashMap<>();
    /**
     * The publish menu. initPopup builds a new instance on every tap of slot 2, so listeners set
     * on it last only for that instance.
     */
    private PopupWindow popupWindow;
    /**
     * Certification-choice popup, built once in onBindView by initnewpopup. It is shown centred
     * when the server's certification check returns false.
     */
    public PopupWindow newpopupWindow;
    /**
     * initPopup sets this to false, and onClick calls initPopup just before testing it, so on that
     * path the test sees false.
     */
    private boolean mIsShowing = false;
    /**
     * Window attributes kept from the last dimming, when alpha was set to 0.3 behind a popup.
     */
    private WindowManager.LayoutParams	params;
    private RelativeLayout bottombar;
    private EditText editText;
    private RelativeLayout trends_all_edit_rl3;
    //设置当前显示的Delegate的下标索引值
    private int mCurrentDelegate = 0;

    /**
     * Filled in onCreate from setIndexDelegate. It picks the fragment shown first and the tab
     * tinted in onBindView. mCurrentDelegate starts at 0 on its own and only changes in onClick
     * and setSelectCurrent.
     */
    private int mIndexDelegate=0;

    //设置点击颜色
    private int mClickedColor = Color.BLUE;

    //底部导航栏
    private LinearLayout mBottomBar = null;

    /**
     * Outer container of the bottom bar. It is hidden while the comment input row is shown and by
     * HideEcbottom.
     */
    private FrameLayout fl_bottom = null;

    //提供Tab与Delegate的对应关系
    public abstract LinkedHashMap<BottomTabBean,BottomItemDelegate> setItems(ItemBuilder builder);

    //初始选择的界面
    public abstract int setIndexDelegate();

    //设置TAB颜色
    @ColorInt
    public abstract int setClickColor();

    /**
     * Turns off the swipe-back gesture, so this screen cannot be swiped away, and returns the
     * layout resource that onBindView searches.
     */
    @Override
    public Object setLayout() {
        getSwipeBackLayout().setEnableGesture(false);
        return R.layout.delegate_bottom;
    }

    @Subscribe
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The index, colour and item map are all read here, before any view exists, so onBindView
        // can rely on the lists being filled.
        super.onCreate(savedInstanceState);
        //在初始化时获得
        mIndexDelegate=setIndexDelegate();
        // A return of 0 (Color.TRANSPARENT) keeps the default blue. Any other value replaces it.
        // setClickColor is called a second time to fetch the value.
        if(setClickColor()!=0){
            mClickedColor=setClickColor();
        }
        // The delegate is registered with EventBus for the logout event handled by Event, until
        // onDestroy.
        EventBus.getDefault().register(this);

        final ItemBuilder builder=ItemBuilder.builder();
        final LinkedHashMap<BottomTabBean,BottomItemDelegate> items=setItems(builder);
        // Because ITEMS is a LinkedHashMap, iteration keeps the subclass's insertion order, and
        // that order sets which delegate each bar child controls. A key given twice keeps only its
        // last delegate.
        ITEMS.putAll(items);
        //遍历全部Item
        for(Map.Entry<BottomTabBean,BottomItemDelegate> item:ITEMS.entrySet()){
            final BottomTabBean key=item.getKey();
            final BottomItemDelegate value=item.getValue();
            // Keys and values go into separate lists at the same position, so TAB_BEANS.get(i) and
            // ITEM_DELEGATES.get(i) describe the same tab.
            TAB_BEANS.add(key);
            ITEM_DELEGATES.add(value);
        }


    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        bottombar=rootview.findViewById(R.id.bottombar);
        mBottomBar=rootview.findViewById(R.id.ll_bottom);
        fl_bottom = rootview.findViewById(R.id.fl_bottom);
        trends_all_edit_rl3 = rootview.findViewById(R.id.trends_all_edit_rl3);
        editText = rootview.findViewById(R.id.editText);
        initnewpopup();
        // The loop expects ll_bottom to have at least ITEMS.size() children, each a RelativeLayout
        // whose child 0 is the title and child 1 the icon.
        final int size = ITEMS.size();
        for(int i=0;i<size;i++){

            RelativeLayout item=(RelativeLayout) mBottomBar.getChildAt(i);
            // The tag is the item's list index. onClick casts it back to int to pick the delegate
            // from ITEM_DELEGATES.
            item.setTag(i);
            item.setOnClickListener(this);
            IconTextView itemIcon = null;
            // Slot 2 is read only for its title, so no icon is fetched there. The highlight below
            // also skips slot 2, even when it is the start index.
            if (i!=2){
                itemIcon = (IconTextView) item.getChildAt(1);
            }

            AppCompatTextView itemtitle=(AppCompatTextView) item.getChildAt(0);

            if (i==mIndexDelegate){
                if (i!=2){
                    itemIcon.setTextColor(mClickedColor);
                    itemtitle.setTextColor(mClickedColor);

                }
            }

        }

        // Every delegate is loaded into the container in one call. The Fragmentation library shows
        // the one at mIndexDelegate and keeps the rest hidden for later showHideFragment calls.
        final SupportFragment[] delegateArray=ITEM_DELEGATES.toArray(new SupportFragment[size]);
        loadMultipleRootFragment(R.id.bottom_bar_delegate_container,mIndexDelegate,delegateArray);

        SoftKeyBoardListener.setListener(bottombar, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // "isTrends" is a string flag in shared preferences. Each keyboard show resets it
                // to "false", so only the first keyboard appearance after something stores "true"
                // swaps the bottom bar for the comment input row.
                if (SPUtils.get(getContext(), "isTrends", "false").equals("true")) {
                    SPUtils.put(getContext(), "isTrends", "false");

                    fl_bottom.setVisibility(View.GONE);
                    trends_all_edit_rl3.setVisibility(View.VISIBLE);
                    editText.requestFocus();

                    // A new listener is attached on each qualifying keyboard show and replaces the
                    // previous one, because a TextView holds a single editor-action listener.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Matches the IME send or done action, or a hardware Enter key-down.
                            // event is null for plain IME actions, hence the null check before
                            // reading the key code.
                            if (actionId == EditorInfo.IME_ACTION_SEND
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || (event != null
                                    && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                                // Blank input is ignored. Other text is posted as a MessageEvent2
                                // and the box is cleared, ready for the next message.
                                if (!TextUtils.isEmpty(editText.getText().toString())) {
                                    EventBus.getDefault().post(new MessageEvent2(editText.getText().toString()));
                                    editText.setText("");

                                }
                            }
                            // Returning false leaves the action unconsumed, so the editor's
                            // default handling still runs after the post.
                            return false;
                        }
                    });


                } else {
                    SPUtils.put(getContext(), "isTrends", "false");

                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Runs on every keyboard hide, whatever the flag says, so the bottom bar always
                // comes back and the input row goes away.
                fl_bottom.setVisibility(View.VISIBLE);
                trends_all_edit_rl3.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the popup offering personal or company certification. Each choice opens TestDelegate2
     * on a web page under APihost.WebHost, passed as the "url" argument, then dismisses the popup.
     */
    public void initnewpopup() {

        View pop = View.inflate(getContext(), R.layout.pop_renzheng, null);
        TextView person = pop.findViewById(R.id.person);
        TextView company = pop.findViewById(R.id.company);
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                bundle.putString("url", APihost.WebHost + "personal/ac_user.html");
                testDelegate2.setArguments(bundle);
                start(testDelegate2);
                newpopupWindow.dismiss();


            }
        });
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                bundle.putString("url", APihost.WebHost + "personal/ac_company.html");
                testDelegate2.setArguments(bundle);
                start(testDelegate2);
                newpopupWindow.dismiss();
            }
        });
        // A fixed pixel width, not taken from the screen size.
        int width = 1100;



        newpopupWindow = new PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        newpopupWindow.setTouchable(true);
        newpopupWindow.setOutsideTouchable(true);
        // The popup gets a background (a BitmapDrawable with no bitmap), which PopupWindow needs
        // on older platform versions before outside touches can dismiss it.
        newpopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        newpopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);



    }
    /**
     * EventBus subscriber for TestDelegate2.logout. Only the code "1" acts: it switches to tab 0
     * and recolours the bar through setSelectCurrent. Any other code does nothing.
     */
    @Subscribe
    public void Event(TestDelegate2.logout event){
        if (event.getCode().equals("1")) {

            setSelectCurrent(0);

        }

    }

    /**
     * Carries the text sent from the comment input to EventBus subscribers. As a non-static inner
     * class, each instance keeps a reference to this delegate.
     */
    public class MessageEvent2 {
        private String editText;

        public String getEditText() {
            return editText;
        }

        public void setEditText(String editText) {
            this.editText = editText;
        }
        public MessageEvent2(String edittext) {
            this.editText = edittext;
        }

    }

    /**
     * Greys every bar child's title, and its icon for all slots except 2, before the caller tints
     * the selected tab.
     */
    private void resetColor(){
        final int count=mBottomBar.getChildCount();
        for(int i=0;i<count;i++){
            RelativeLayout item=(RelativeLayout) mBottomBar.getChildAt(i);

            IconTextView itemIcon = null;
            if (i!=2){
                itemIcon=(IconTextView)item.getChildAt(1);

            }

            AppCompatTextView itemtitle=(AppCompatTextView) item.getChildAt(0);

            if (i!=2){
                itemIcon.setTextColor(Color.GRAY);

            }
            itemtitle.setTextColor(Color.GRAY);


        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the index stored in onBindView, so it also indexes ITEM_DELEGATES.
        final int tag=(int) v.getTag();


        RelativeLayout item=(RelativeLayout)v;
        //把原来所有Item的颜色清空
        if (tag!=2 && tag!=4&&tag!=3) {
            resetColor();
        }else if ((tag==4||tag==3)&&AccountManager.isSignIn()){

                resetColor();

        }
        if (tag!=2 && tag!=4&&tag!=3) {

            IconTextView itemIcon=(IconTextView)item.getChildAt(1);
            AppCompatTextView itemTitle=(AppCompatTextView) item.getChildAt(0);
            itemIcon.setTextColor(mClickedColor);
            itemTitle.setTextColor(mClickedColor);


        }else if (tag==4||tag==3) {
            //在设置成点击时的颜色
            IconTextView itemIcon=(IconTextView)item.getChildAt(1);
            AppCompatTextView itemTitle=(AppCompatTextView) item.getChildAt(0);
            // Signed out, slots 3 and 4 keep the old highlight, because the tap only opens
            // sign-in.
            if (AccountManager.isSignIn()) {

                itemIcon.setTextColor(mClickedColor);
                itemTitle.setTextColor(mClickedColor);
            }
        }

        // Slot 2 dims the window to alpha 0.3, shows the new menu at the bottom and restores full
        // alpha on dismiss. It changes neither mCurrentDelegate nor the tab colours.
        if (tag == 2) {
            initPopup();
            if (!mIsShowing) {


                params = getActivity().getWindow().getAttributes();
                params.alpha = 0.3f;//设置透明度
                getActivity().getWindow().setAttributes(params);

                popupWindow.showAtLocation(bottombar, Gravity.BOTTOM, 0, 0);
                mIsShowing = true;
            }

            //添加pop窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });

        } else if (tag==4&&!AccountManager.isSignIn()){
            //未登录时跳转到登录界面
                start(new SignInDelegate());

        }else if (tag==3&&!AccountManager.isSignIn()){
            start(new SignInDelegate());

        }else if (tag==1&&!AccountManager.isSignIn()){
            start(new SignInDelegate());

        }else{
            // Shows the tapped page and hides the current one. For 1, 3 and 4, a second
            // showHideFragment follows with a newly built fragment as the one to show and the same
            // previous page to hide. For 0, the same pair is passed again.
            getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(tag),ITEM_DELEGATES.get(mCurrentDelegate));
            if (tag==0){
                if (mCurrentDelegate != 0) {
                    IndexDelegate indexDelegate = new IndexDelegate();
                    getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(tag),ITEM_DELEGATES.get(mCurrentDelegate));
                }
            }
            if (tag==1){
                if (mCurrentDelegate != 1) {
                    NewCircleDelegate newCircleDelegate = new NewCircleDelegate();
                    getSupportDelegate().showHideFragment(newCircleDelegate,ITEM_DELEGATES.get(mCurrentDelegate));
                }
            }else if (tag==3){
                if (mCurrentDelegate != 3) {
                    MallMainFragment mallMainFragment = new MallMainFragment();
                    getSupportDelegate().showHideFragment(mallMainFragment,ITEM_DELEGATES.get(mCurrentDelegate));

                }
            }else if (tag==4){
                if (mCurrentDelegate != 4) {
                    MineDelegate mineDelegate = new MineDelegate();
                    getSupportDelegate().showHideFragment(mineDelegate,ITEM_DELEGATES.get(mCurrentDelegate));

                }
            }

            // Updated only on this branch. For example, going from 0 to 3 while signed in sets it
            // to 3, and the next tap hides ITEM_DELEGATES.get(3).
            mCurrentDelegate=tag;

        }
    }



    /**
     * Greys every tab, then tints slot 0's icon and title, putting the highlight back on the first
     * tab.
     */
    private void  restIndexColor() {
        final int count=mBottomBar.getChildCount();


        for(int i=0;i<count;i++){
            RelativeLayout item=(RelativeLayout) mBottomBar.getChildAt(i);

            IconTextView itemIcon = null;
            if (i!=2){
                itemIcon=(IconTextView)item.getChildAt(1);

            }
            AppCompatTextView itemtitle=(AppCompatTextView) item.getChildAt(0);

            if (i!=2){
                itemIcon.setTextColor(Color.GRAY);

            }
            itemtitle.setTextColor(Color.GRAY);


            if (i==0){
                if (i!=2){
                    itemIcon.setTextColor(mClickedColor);

                }
                itemtitle.setTextColor(mClickedColor);

            }


        }

    }

    /**
     * Builds the publish menu. Entries 1 and 2 ask the server whether the signed-in user is
     * certified before going on. Entry 3 needs only sign-in. The close icon just dismisses.
     */
    private void initPopup() {

        View pop = View.inflate(getContext(), R.layout.maindialog, null);
        final LinearLayout layout1 = pop.findViewById(R.id.ll_popwindow);
        RelativeLayout rl_rl3 = pop.findViewById(R.id.rl_rl3);

        RelativeLayout rl_rl2 = pop.findViewById(R.id.rl_rl2);

        RelativeLayout rl_rl1 = pop.findViewById(R.id.rl_rl1);

        ImageView iv_close = pop.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();


            }
        });
        rl_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                bundle.putString("url", APihost.WebHost + "add/show.html");
                testDelegate2.setArguments(bundle);
                if (AccountManager.isSignIn()) {
                    // The certification query sends userid and token from shared preferences, plus
                    // a sign built by SignUtils.GenerateToken from that token, the user id and the
                    // current time as a string.
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.checkiscertification)
                            .params("userid", SPUtils.get(getContext(), "userId", ""))

                            .params("token", SPUtils.get(getContext(), "token", ""))

                            .params("sign", SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""),
                                    (String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime())))

                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("reponse", response);

                                    // The response's "resultdata" boolean chooses the path. True
                                    // starts ReleaseServiceDelegate with argument 1. False closes
                                    // the menu, dims the window and shows the certification popup
                                    // centred on the decor view, restoring alpha when it closes.
                                    boolean result = JSON.parseObject(response).getBoolean("resultdata");
                                    if (result) {
                                        start(ReleaseServiceDelegate.newInstance(1));
                                    } else {
                                        popupWindow.dismiss();
                                        params = getActivity().getWindow().getAttributes();
                                        params.alpha = 0.3f;//设置透明度
                                        getActivity().getWindow().setAttributes(params);
                                        newpopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                                                Gravity.CENTER, 0, 0);

                                        //添加pop窗口关闭事件
                                        newpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                                lp.alpha = 1f;
                                                getActivity().getWindow().setAttributes(lp);
                                            }
                                        });
                                    }

                                }

                            })
                            .build()

                            .get();

                } else {

                    start(new SignInDelegate());

                }
                // The menu is dismissed as soon as the request has been set up and get() called,
                // or sign-in has started, without waiting for onSuccess.
                popupWindow.dismiss();


            }
        });
        rl_rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the success callback below can start it when the user is
                // certified.
                final TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                bundle.putString("url", APihost.WebHost + "add/demand.html");
                testDelegate2.setArguments(bundle);

                if (AccountManager.isSignIn()) {
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.checkiscertification)
                            .params("userid", SPUtils.get(getContext(), "userId", ""))

                            .params("token", SPUtils.get(getContext(), "token", ""))

                            .params("sign", SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""),
                                    (String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime())))

                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("reponse", response);

                                    // Same check as entry 1, but success opens the demand page
                                    // prepared above instead of ReleaseServiceDelegate.
                                    boolean result = JSON.parseObject(response).getBoolean("resultdata");
                                    if (result) {
                                        start(testDelegate2);
                                    } else {
                                        popupWindow.dismiss();
                                        params = getActivity().getWindow().getAttributes();
                                        params.alpha = 0.3f;//设置透明度
                                        getActivity().getWindow().setAttributes(params);
                                        newpopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                                                Gravity.CENTER, 0, 0);

                                        //添加pop窗口关闭事件
                                        newpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                            @Override
                                            public void onDismiss() {
                                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                                lp.alpha = 1f;
                                                getActivity().getWindow().setAttributes(lp);
                                            }
                                        });
                                    }

                                }

                            })
                            .build()

                            .get();


                } else {

                    start(new SignInDelegate());

                }
                popupWindow.dismiss();


            }
        });
        rl_rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDelegate2 testDelegate2 = new TestDelegate2();
                Bundle bundle = new Bundle();
                bundle.putString("url", APihost.WebHost + "add/material.html");
                testDelegate2.setArguments(bundle);
                // No certification request here. A signed-in user goes straight to the material
                // page, and a signed-out one goes to sign-in.
                if (AccountManager.isSignIn()) {
                    start(testDelegate2);
                } else {

                    start(new SignInDelegate());

                }
                popupWindow.dismiss();


            }
        });


        int width = ViewGroup.LayoutParams.MATCH_PARENT;



        // Full-width popup with wrap-content height. It uses the same touch, background and
        // animation setup as the certification popup.
        popupWindow = new PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);


        mIsShowing = false;


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed main screen hears no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the same fl_bottom container that the keyboard listener toggles. showEcbottom makes it
     * visible again.
     */
    public void HideEcbottom(){

        fl_bottom.setVisibility(View.GONE);

    }
    public void showEcbottom(){

        fl_bottom.setVisibility(View.VISIBLE);

    }
    /**
     * Switches pages in code, as the logout handler does. Selecting the current index returns
     * early, so nothing is recoloured or restarted.
     */
    public void setSelectCurrent(int current){
       if ( current == mCurrentDelegate) {
           return;
       }
        // The page switch and the mCurrentDelegate update happen before the colour logic and
        // whatever the sign-in state is, so a signed-out switch to 4 still changes the page.
        getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(current),ITEM_DELEGATES.get(mCurrentDelegate));

        mCurrentDelegate=current;
        int tag = current;

        RelativeLayout item=(RelativeLayout) mBottomBar.getChildAt(tag);
        //把原来所有Item的颜色清空
        if (tag!=2 && tag!=4) {
            resetColor();
        }else if (tag==4&&AccountManager.isSignIn()){

            resetColor();
        }
        if (tag!=2 && tag!=4) {

            IconTextView itemIcon=(IconTextView)item.getChildAt(1);
            AppCompatTextView itemTitle=(AppCompatTextView) item.getChildAt(0);
            itemIcon.setTextColor(mClickedColor);
            itemTitle.setTextColor(mClickedColor);


        }else if (tag==4) {
            //在设置成点击时的颜色
            IconTextView itemIcon=(IconTextView)item.getChildAt(1);
            AppCompatTextView itemTitle=(AppCompatTextView) item.getChildAt(0);
            // Signed in, selecting 4 tints it and also pushes TestDelegate3 with an empty argument
            // bundle on top of the main screen.
            if (AccountManager.isSignIn()) {

            itemIcon.setTextColor(mClickedColor);
            itemTitle.setTextColor(mClickedColor);
                TestDelegate3 testDelegate = new TestDelegate3();
                // TestDelegate3 reads its arguments when it binds its view.
                testDelegate.setArguments(new Bundle());
                start(testDelegate);
            }
        }


    }




    /**
     * Pairs a message with a type string. As a non-static inner class, it can only be created
     * through an instance of this delegate.
     */
    public class MessageEvent {
        private String message;
        private String type;

        public MessageEvent(String message, String type) {
            this.message = message;
            this.type = type;

        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


    }
}
