/*
 * Shows the user's mall shopping cart as a list and lets the user change counts, select rows,
 * delete the selected rows and send them to order submission. The cart is loaded from the server
 * on bind and again whenever the fragment's hidden state changes, into mList, which both the
 * fragment and its inner adapter read and replace. Row taps come back from the adapter through one
 * item listener and footer taps through onClickLsn. Both update the shared selection map
 * mSelectState and the three running totals, then rewrite the footer labels. Count changes go out
 * as a PUT, and deletions as a DELETE followed by a fresh load.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickHodlerListener;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.TestDelegate2;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MallShoppingCartFragment extends LatteDelegate {

    /**
     * Header and footer text views: the edit/finish toggle, the money-plus-points total, the B
     * voucher total, the settle button and the delete button.
     */
    private TextView mall_shopping_cart_subtitle, mall_shopping_cart_price, mall_shopping_cart_bvoucher, mall_shopping_cart_settlement, mall_shopping_cart_del;
    /**
     * Back button area, the delete bar shown in edit mode and the totals bar shown outside it.
     */
    private RelativeLayout mine_shopping_cart_back_rl1, mall_shopping_cart_del_rl, cart_rl_allprie_total;
    private CheckBox mall_shopping_cart_check_box;
    /**
     * Running totals over the selected rows, each a unit value times the row's number: totalPrice
     * from getIntegralPrice, totalCPrice from getIntegral and totalBPrice from getSalePrice. They
     * change in steps on row taps and are set back to zero whenever the whole selection is
     * cleared.
     */
    private int totalPrice = 0, totalCPrice = 0, totalBPrice = 0;
    private ImageView nodataimage_mallshop;
    private RecyclerView mall_shopping_cart_rv;
    private MallShoppingAdapter mListAdapter; //购物车列表适配器
    private LinearLayoutManager linearLayoutManager;
    /**
     * mList is the row list the adapter renders and is replaced as a whole by each successful
     * load; mSettleList collects the selected rows for one settlement.
     */
    private List<MallShopCartQBean.ResultEntity> mList = new ArrayList<>(), mSettleList = new ArrayList<>();
    /**
     * Keys are row ids from getId. A key is only ever put with true and is removed on deselect, so
     * containsKey alone tells whether a row is selected.
     */
    private Map<String, Boolean> mSelectState = new HashMap<>();  // 设置recyclerView中选择项

    @Override
    public Object setLayout() {
        return R.layout.mall_shopping_cart_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // The order matters: initListView needs the RecyclerView found by initViews, and initLsn
        // registers listeners on the adapter that initListView creates, so swapping them would
        // dereference null fields.
        initViews(rootview);
        initListView();
        setShoppingCartData();
        initLsn();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on both hide and show, since the hidden flag is not checked.
        setShoppingCartData();
    }

    private void initViews(View view) {
        mine_shopping_cart_back_rl1 = view.findViewById(R.id.mine_shopping_cart_back_rl1);
        mall_shopping_cart_subtitle = view.findViewById(R.id.mall_shopping_cart_subtitle);
        mall_shopping_cart_rv = view.findViewById(R.id.mall_shopping_cart_rv);
        mall_shopping_cart_price = view.findViewById(R.id.mall_shopping_cart_price);
        mall_shopping_cart_bvoucher = view.findViewById(R.id.mall_shopping_cart_bvoucher);
        mall_shopping_cart_settlement = view.findViewById(R.id.mall_shopping_cart_settlement);
        mall_shopping_cart_check_box = view.findViewById(R.id.mall_shopping_cart_check_box);
        mall_shopping_cart_del_rl = view.findViewById(R.id.mall_shopping_cart_del_rl);
        mall_shopping_cart_del = view.findViewById(R.id.mall_shopping_cart_del);
        cart_rl_allprie_total = view.findViewById(R.id.cart_rl_allprie_total);
        nodataimage_mallshop = view.findViewById(R.id.nodataimage_mallshop);
    }

    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the RecyclerView take its size from its rows.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mall_shopping_cart_rv.setLayoutManager(linearLayoutManager);
        mListAdapter = new MallShoppingAdapter();
        mall_shopping_cart_rv.setAdapter(mListAdapter);
    }

    /**
     * 请求购物车数据
     */
    private void setShoppingCartData() {
        // GET request carrying the stored "phone" and "userId" values, empty when absent; the
        // response is handled later in onSuccess.
        RestClient.builder()
                .url(APihost.MALL_Q_SHOPPING_CART)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        // The body is parsed twice: once loosely to read the success flag and
                        // error message, then into MallShopCartQBean only when success is true.
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success) {
                            MallShopCartQBean mallShopCartQBean = JSONObject.parseObject(response, MallShopCartQBean.class);
                            // A null or empty result shows the no-data image and hides the list
                            // and the edit toggle, leaving mList as it was.
                            if (mallShopCartQBean.getResult() != null && mallShopCartQBean.getResult().size() > 0) {
                                // Clearing empties the previous list object before the field
                                // points at the new result; setDatas then stores the same
                                // reference again and refreshes the rows.
                                mList.clear();
                                mList = mallShopCartQBean.getResult();
                                mListAdapter.setDatas(mList);
                                nodataimage_mallshop.setVisibility(View.GONE);
                                mall_shopping_cart_subtitle.setVisibility(View.VISIBLE);
                                mall_shopping_cart_rv.setVisibility(View.VISIBLE);
                            } else {
                                nodataimage_mallshop.setVisibility(View.VISIBLE);
                                mall_shopping_cart_rv.setVisibility(View.GONE);
                                mall_shopping_cart_subtitle.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }
                    }
                })
                .build()
                .get();
    }

    private void initLsn() {
        mall_shopping_cart_subtitle.setOnClickListener(new onClickLsn());
        mall_shopping_cart_check_box.setOnClickListener(new onClickLsn());
        mall_shopping_cart_del.setOnClickListener(new onClickLsn());
        mine_shopping_cart_back_rl1.setOnClickListener(new onClickLsn());
        mall_shopping_cart_settlement.setOnClickListener(new onClickLsn());
        mListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter passes the tapped child view itself, so its id tells which control
                // in the row was hit; position is the holder's layout position at tap time.
                int viewId = view.getId();
                if (viewId == R.id.item_mall_shopping_reduce) {
                    // Counts stay between 1 and 99: reduce is ignored at 1 and add is ignored at
                    // 99.
                    if (mList.get(position).getNumber() != 1) {
                        String _id = mList.get(position).getId();
                        boolean selected = false;
                        if (mSelectState.containsKey(_id)) {
                            selected = true;
                        }
                        // The count changes locally first. When the row is selected, each total
                        // moves by exactly one unit value. Example: integral price 10, integral 5
                        // and sale price 20 going from count 3 to 2 lower the totals by 10, 5 and
                        // 20.
                        mList.get(position).setNumber(mList.get(position).getNumber() - 1);
                        mListAdapter.notifyDataSetChanged();
                        if (selected) {
                            totalPrice = totalPrice - mList.get(position).getGoodsDTO().getIntegralPrice();
                            totalCPrice = totalCPrice - mList.get(position).getGoodsDTO().getIntegral();
                            totalBPrice = totalBPrice - mList.get(position).getGoodsDTO().getSalePrice();
                            mall_shopping_cart_price.setText("¥" + totalPrice + "+" + totalCPrice);
                            mall_shopping_cart_bvoucher.setText(totalBPrice + " B劵");
                        }
                        // Sends the new count, not the difference, to the server.
                        setAddCart(position, mList.get(position).getNumber());
                    }
                } else if (viewId == R.id.item_mall_shopping_add) {
                    if (mList.get(position).getNumber() != 99) {
                        String _id = mList.get(position).getId();
                        boolean selected = false;
                        if (mSelectState.containsKey(_id)) {
                            selected = true;
                        }
                        mList.get(position).setNumber(mList.get(position).getNumber() + 1);
                        mListAdapter.notifyDataSetChanged();
                        // Mirror of reduce: a selected row adds one unit of each value to the
                        // totals.
                        if (selected) {
                            totalPrice = totalPrice + mList.get(position).getGoodsDTO().getIntegralPrice();
                            totalCPrice = totalCPrice + mList.get(position).getGoodsDTO().getIntegral();
                            totalBPrice = totalBPrice + mList.get(position).getGoodsDTO().getSalePrice();
                            mall_shopping_cart_price.setText("¥" + totalPrice + "+" + totalCPrice);
                            mall_shopping_cart_bvoucher.setText(totalBPrice + " B劵");
                        }
                        setAddCart(position, mList.get(position).getNumber());
                    }
                } else if (viewId == R.id.item_mall_shopping_check_box) {
                    String _id = mList.get(position).getId();
                    // A row absent from the map becomes selected. A present row, whose stored
                    // value is always true, becomes deselected.
                    boolean flag = true;    // 选中状态
                    if (mSelectState.containsKey(_id)) {
                        flag = !mSelectState.get(_id);
                    }
                    // The footer box is flipped here but set again below from the selection size,
                    // so only that later call decides its final state.
                    mall_shopping_cart_check_box.toggle();  //toggle()切换状态
                    // Without goods info the selection and totals stay unchanged and only a toast
                    // is shown; the labels are still rewritten with the current totals.
                    if (mList.get(position).getGoodsDTO() != null) {
                        if (flag) {
                            mSelectState.put(_id, true);
                            // Selecting adds the unit values times the row's count. Example:
                            // integral price 10, integral 5, sale price 20 and count 2 add 20, 10
                            // and 40, shown as "¥20+10" and "40 B劵" when nothing else was
                            // selected.
                            totalPrice = totalPrice + mList.get(position).getGoodsDTO().getIntegralPrice() * mList.get(position).getNumber();
                            totalCPrice = totalCPrice + mList.get(position).getGoodsDTO().getIntegral() * mList.get(position).getNumber();
                            totalBPrice = totalBPrice + mList.get(position).getGoodsDTO().getSalePrice() * mList.get(position).getNumber();
                        } else {
                            mSelectState.remove(_id);
                            totalPrice = totalPrice - mList.get(position).getGoodsDTO().getIntegralPrice() * mList.get(position).getNumber();
                            totalCPrice = totalCPrice - mList.get(position).getGoodsDTO().getIntegral() * mList.get(position).getNumber();
                            totalBPrice = totalBPrice - mList.get(position).getGoodsDTO().getSalePrice() * mList.get(position).getNumber();
                        }
                    } else {
                        ToastUtils.showLong(getContext(), "获取不到商品信息，请检查网络");
                    }
                    mall_shopping_cart_price.setText("¥" + totalPrice + "+" + totalCPrice);
                    mall_shopping_cart_bvoucher.setText(totalBPrice + " B劵");
                    // The footer box reads checked only when every row is selected. For example, 3
                    // selected of 3 rows checks it, while 2 of 3 unchecks it.
                    if (mSelectState.size() == mList.size()) {
                        mall_shopping_cart_check_box.setChecked(true);
                    } else {
                        mall_shopping_cart_check_box.setChecked(false);
                    }
                } else if (viewId == R.id.item_mall_shopping_rl1) {
                    // Opens the goods details page, passing a URL built from the row's goods
                    // number as the "url" argument.
                    TestDelegate2 delegate2 = new TestDelegate2();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", APihost.MALL_GOODS_DETAILS + "?id=" + mList.get(position).getGoodsNo());
                    delegate2.setArguments(bundle);
                    start(delegate2);
                }
            }
        });
        // Registering this empty listener still makes the adapter attach a click handler to each
        // row's item_mall_shopping_ll, which then does nothing.
        mListAdapter.setOnItemHolderClickListener(new OnItemClickHodlerListener() {
            @Override
            public void onItemHolderClick(View view, int position, RecyclerView.ViewHolder viewHolder) {

            }
        });
    }

    /**
     * 添加购物车
     */
    private void setAddCart(final int position, final int number) {
        // PUT to a path ending with the row's goods number, with the new count as the "number"
        // parameter.
        RestClient.builder()
                .url(APihost.MALL_INS_SHOPPING_CART + "/" + mList.get(position).getGoodsNo())
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("number", number)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        // The local count and totals were already updated before the request; a
                        // failed response only shows its error message.
                        if (!success) {
                            ToastUtils.showShort(getActivity(), errorMessage);
                        }
                    }
                })
                .build()
                .put();
    }

    /**
     * 获取选中的数据集合
     */
    private final List<String> getSelectedIds() {
        // Collects the ids mapped to true. The order follows HashMap iteration, not list order,
        // and the caller gets a new list it may modify.
        ArrayList<String> selectedIds = new ArrayList<>();
        Set<String> keys = mSelectState.keySet();
        for (String key : keys) {
            if (mSelectState.get(key)) selectedIds.add(key);
        }
        return selectedIds;
    }

    /**
     * 删除商品
     */
    private void delShoppingCart(final List<String> ids) {
        // Joins the ids with commas and no trailing separator, for example ["a","b","c"] becomes
        // "a,b,c". An empty list leaves the buffer empty, which leads to the toast below instead
        // of a request.
        StringBuffer delIds = new StringBuffer();
        for (int i = 0; i < ids.size(); i++) {
            if (i != ids.size() - 1) {
                delIds.append(ids.get(i));
                delIds.append(",");
            } else {
                delIds.append(ids.get(i));
            }
        }
        if (TextUtils.isEmpty(delIds)) {
            ToastUtils.showLong(getContext(), "您还没有选中商品哦");
        } else {
            // DELETE request carrying the joined id string as "ids".
            RestClient.builder()
                    .url(APihost.MALL_DEL_SHOPPING_CART)
                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                    .params("channel", "android")
                    .params("version", APihost.CIRCLE_VERSION)
                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                    .params("ids", delIds)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            JSONObject object = JSON.parseObject(response);
                            boolean success = object.getBoolean("success");
                            String errorMessage = object.getString("errorMessage");
                            if (success) {
                                // Removes every row whose id was deleted. After removing row i, i
                                // steps back so the row that shifted into that slot is checked
                                // next. The matched id is dropped from ids, so later rows search a
                                // shorter list; this changes the caller's list.
                                for (int i = 0; i < mList.size(); i++) {
                                    String dataId = mList.get(i).getId();
                                    for (int j = 0; j < ids.size(); j++) {
                                        String deleteId = ids.get(j);
                                        if (dataId.equals(deleteId)) {
                                            mList.remove(i);
                                            i--;
                                            ids.remove(j);
                                            j--;
                                        }
                                    }
                                }
                                // The deleted rows were the whole selection.
                                totalPrice = 0;
                                totalCPrice = 0;
                                totalBPrice = 0;
                                mSelectState.clear();
                                mListAdapter.notifyDataSetChanged();
                                mall_shopping_cart_price.setText("¥0+0");
                                mall_shopping_cart_bvoucher.setText("0 B劵");
                                mall_shopping_cart_check_box.setChecked(false);
                                // After the local removal and reset, the cart is fetched again
                                // from the server.
                                setShoppingCartData();
                            } else {
                                ToastUtils.showShort(getContext(), errorMessage);
                            }
                        }
                    })
                    .build()
                    .delete();
        }
    }

    /**
     * Handles header and footer taps by view id. initLsn creates one instance per view, and the
     * instances share only the fragment's fields.
     */
    class onClickLsn implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.mall_shopping_cart_check_box) {
                // The click has already flipped the box, so isChecked gives the new state.
                // Select-all rebuilds the totals from zero over the rows that have goods info.
                if (mall_shopping_cart_check_box.isChecked()) {
                    totalPrice = 0;
                    totalCPrice = 0;
                    totalBPrice = 0;
                    if (mList != null) {
                        mSelectState.clear();
                        int count = mList.size();
                        if (count != 0) {
                            for (int i = 0; i < count; i++) {
                                String _id = mList.get(i).getId();
                                // As with a row click, a row without goods info stays unselected.
                                if (mList.get(i).getGoodsDTO() == null) {
                                    continue;
                                }
                                mSelectState.put(_id, true);
                                totalPrice = totalPrice + mList.get(i).getGoodsDTO().getIntegralPrice() * mList.get(i).getNumber();
                                totalCPrice = totalCPrice + mList.get(i).getGoodsDTO().getIntegral() * mList.get(i).getNumber();
                                totalBPrice = totalBPrice + mList.get(i).getGoodsDTO().getSalePrice() * mList.get(i).getNumber();
                            }
                            mListAdapter.notifyDataSetChanged();
                            mall_shopping_cart_price.setText("¥" + totalPrice + "+" + totalCPrice);
                            mall_shopping_cart_bvoucher.setText(totalBPrice + " B劵");
                        }
                    }
                } else {
                    // Unchecking the footer box deselects every row, zeroes the totals and resets
                    // both labels.
                    if (mListAdapter != null) {
                        totalPrice = 0;
                        totalCPrice = 0;
                        totalBPrice = 0;
                        mSelectState.clear();
                        mListAdapter.notifyDataSetChanged();
                        mall_shopping_cart_price.setText("¥0+0");
                        mall_shopping_cart_bvoucher.setText("0 B劵");
                    }
                }
            } else if (viewId == R.id.mall_shopping_cart_subtitle) {
                // The toggle's current text picks the mode. "编辑" switches into edit mode, hiding
                // the totals bar and showing the delete bar; any other text switches back. Both
                // directions drop the whole selection, so totals never carry over between modes.
                if (mall_shopping_cart_subtitle.getText().toString().equals("编辑")) {
                    mall_shopping_cart_subtitle.setText("完成");
                    cart_rl_allprie_total.setVisibility(View.GONE);
                    mall_shopping_cart_del_rl.setVisibility(View.VISIBLE);
                    if (mListAdapter != null) {
                        totalPrice = 0;
                        totalCPrice = 0;
                        totalBPrice = 0;
                        mSelectState.clear();
                        mListAdapter.notifyDataSetChanged();
                        mall_shopping_cart_price.setText("¥0+0");
                        mall_shopping_cart_bvoucher.setText("0 B劵");
                    }
                    mall_shopping_cart_check_box.setChecked(false);
                } else {
                    mall_shopping_cart_subtitle.setText("编辑");
                    cart_rl_allprie_total.setVisibility(View.VISIBLE);
                    mall_shopping_cart_del_rl.setVisibility(View.GONE);
                    if (mListAdapter != null) {
                        totalPrice = 0;
                        totalCPrice = 0;
                        totalBPrice = 0;
                        mSelectState.clear();
                        mListAdapter.notifyDataSetChanged();
                        mall_shopping_cart_price.setText("¥0+0");
                        mall_shopping_cart_bvoucher.setText("0 B劵");
                    }
                    mall_shopping_cart_check_box.setChecked(false);

                }
            } else if (viewId == R.id.mall_shopping_cart_del) {
                // Deletes the rows selected right now; with none selected, delShoppingCart only
                // shows a toast.
                delShoppingCart(getSelectedIds());    // 删除商品
            } else if (viewId == R.id.mine_shopping_cart_back_rl1) {
                pop();
            } else if (viewId == R.id.mall_shopping_cart_settlement) {
                // A tap is ignored unless more than MIN_CLICK_DELAY_TIME has passed since the last
                // accepted tap, and ignored taps don't move lastClickTime. Example: accepted at t,
                // a tap at t+1500 ms is ignored and one at t+2100 ms is accepted.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    mSettleList.clear();
                    List<String> selectedIds = getSelectedIds();
                    if (selectedIds.size() > 0) {
                        // The outer loop runs over the selected ids, so mSettleList follows the
                        // selection's order rather than the list's.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            for (int x = 0; x < mList.size(); x++) {
                                if (selectedIds.get(i).equals(mList.get(x).getId())) {
                                    mSettleList.add(mList.get(x));
                                }
                            }

                        }
                        // Selection and totals are cleared before leaving, so the cart shows
                        // nothing selected on return.
                        if (mListAdapter != null) {
                            totalPrice = 0;
                            totalCPrice = 0;
                            totalBPrice = 0;
                            mSelectState.clear();
                            mListAdapter.notifyDataSetChanged();
                            mall_shopping_cart_price.setText("¥0+0");
                            mall_shopping_cart_bvoucher.setText("0 B劵");
                            mall_shopping_cart_check_box.setChecked(false);
                        }

                        // Opens order submission with the selected rows under
                        // "shopping_cart_data"; the cast holds because mSettleList is created as
                        // an ArrayList.
                        SubmitOrderDelegate submitOrderDelegate = new SubmitOrderDelegate();
                        Bundle bundle = new Bundle();
                        // mSettleList is a field reused across settlements and is cleared at the
                        // start of each one.
                        bundle.putSerializable("shopping_cart_data", (Serializable) mSettleList);
                        submitOrderDelegate.setArguments(bundle);
                        start(submitOrderDelegate);
                    } else {
                        ToastUtils.showShort(getContext(), "请选择商品");
                    }
                }
            }
        }
    }

    /**
     * Non-static inner adapter with no list of its own: it reads and replaces the fragment's mList
     * and reads mSelectState, so changes to those fields show on the next notify.
     */
    public class MallShoppingAdapter extends RecyclerView.Adapter<MallShoppingAdapter.MallShoppingHolder> {
        private OnItemClickListener mOnItemClickListener;
        private OnItemClickHodlerListener onItemClickHodlerListener;

        /**
         * Built from the fragment's context when initListView creates the adapter.
         */
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemHolderClickListener(OnItemClickHodlerListener onItemClickHodlerListener) {
            this.onItemClickHodlerListener = onItemClickHodlerListener;
        }

        @NonNull
        @Override
        public MallShoppingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.item_mall_shopping, null);
            return new MallShoppingHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MallShoppingHolder mallShoppingHolder, final int i) {
            // Click handlers are set again on every bind. Each one reads getLayoutPosition when
            // tapped instead of the bound index i, so the position matches the current layout
            // after rows shift.
            if (mOnItemClickListener != null) {
                mallShoppingHolder.item_mall_shopping_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = mallShoppingHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(mallShoppingHolder.item_mall_shopping_add, position);
                    }
                });
                mallShoppingHolder.item_mall_shopping_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = mallShoppingHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(mallShoppingHolder.item_mall_shopping_reduce, position);
                    }
                });
                mallShoppingHolder.item_mall_shopping_check_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mallShoppingHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(mallShoppingHolder.item_mall_shopping_check_box, position);
                    }
                });
                mallShoppingHolder.item_mall_shopping_rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mallShoppingHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(mallShoppingHolder.item_mall_shopping_rl1, position);
                    }
                });
            }
            // The holder listener is attached to item_mall_shopping_ll but reports the whole
            // itemView.
            if (onItemClickHodlerListener != null) {
                mallShoppingHolder.item_mall_shopping_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = mallShoppingHolder.getLayoutPosition();
                        onItemClickHodlerListener.onItemHolderClick(mallShoppingHolder.itemView, position, mallShoppingHolder);
                    }
                });
            }

            // The checkbox is set on every bind and is checked only when the row's id maps to
            // true, so a recycled view never keeps another row's tick.
            if (mSelectState.size() > 0) {
                if (mSelectState.containsKey(mList.get(i).getId())) {
                    if (mSelectState.get(mList.get(i).getId())) {
                        mallShoppingHolder.item_mall_shopping_check_box.setChecked(true);
                    } else {
                        mallShoppingHolder.item_mall_shopping_check_box.setChecked(false);
                    }
                } else {
                    mallShoppingHolder.item_mall_shopping_check_box.setChecked(false);
                }
            } else {
                mallShoppingHolder.item_mall_shopping_check_box.setChecked(false);
            }
            // Name, prices and image are filled only when goods info exists. The price format
            // matches the footer, e.g. "¥10+5" and "20 B劵".
            if (mList.get(i).getGoodsDTO() != null) {
                if (!TextUtils.isEmpty(mList.get(i).getGoodsDTO().getName())) {
                    mallShoppingHolder.item_mall_shopping_intro.setText(mList.get(i).getGoodsDTO().getName());
                }
            }
            mallShoppingHolder.item_mall_shopping_num.setText(mList.get(i).getNumber() + "");

            if (mList.get(i).getGoodsDTO() != null) {
                mallShoppingHolder.item_mall_shopping_price.setText("¥" + mList.get(i).getGoodsDTO().getIntegralPrice() + "+" + mList.get(i).getGoodsDTO().getIntegral());
                mallShoppingHolder.item_mall_shopping_bvoucher.setText(mList.get(i).getGoodsDTO().getSalePrice() + " B劵");

                if (!TextUtils.isEmpty(mList.get(i).getGoodsDTO().getThumb())) {
                    // Picasso loads the thumbnail URL into the image view in the background.
                    Picasso.with(getActivity())
                            .load(mList.get(i).getGoodsDTO().getThumb())
                            .into(mallShoppingHolder.item_mall_shopping_pic);
                }
            }


        }

        /**
         * 设置data
         */
        public void setDatas(List<MallShopCartQBean.ResultEntity> objects) {
            // A null list becomes an empty one, so counting and binding never see null from here.
            if (objects != null) {
                mList = objects;
            } else {
                mList = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Item count comes from the shared mList, with zero when it is null.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Delegates to the default, which returns RecyclerView.NO_ID, so rows carry no stable
            // ids.
            return super.getItemId(position);
        }

        /**
         * Holds each row's child views, looked up once when the row is inflated.
         */
        class MallShoppingHolder extends RecyclerView.ViewHolder {
            CheckBox item_mall_shopping_check_box;
            ImageView item_mall_shopping_pic;
            TextView item_mall_shopping_intro, item_mall_shopping_price, item_mall_shopping_reduce, item_mall_shopping_num, item_mall_shopping_add, item_mall_shopping_bvoucher;
            LinearLayout item_mall_shopping_ll;
            RelativeLayout item_mall_shopping_rl1;

            public MallShoppingHolder(View view) {
                super(view);
                item_mall_shopping_check_box = view.findViewById(R.id.item_mall_shopping_check_box);
                item_mall_shopping_pic = view.findViewById(R.id.item_mall_shopping_pic);
                item_mall_shopping_intro = view.findViewById(R.id.item_mall_shopping_intro);
                item_mall_shopping_price = view.findViewById(R.id.item_mall_shopping_price);
                item_mall_shopping_reduce = view.findViewById(R.id.item_mall_shopping_reduce);
                item_mall_shopping_num = view.findViewById(R.id.item_mall_shopping_num);
                item_mall_shopping_add = view.findViewById(R.id.item_mall_shopping_add);
                item_mall_shopping_ll = view.findViewById(R.id.item_mall_shopping_ll);
                item_mall_shopping_bvoucher = view.findViewById(R.id.item_mall_shopping_bvoucher);
                item_mall_shopping_rl1 = view.findViewById(R.id.item_mall_shopping_rl1);
            }
        }

    }

    /**
     * Minimum gap in milliseconds between two accepted settle taps.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Time of the last accepted settle tap; starting at zero lets the first tap always pass.
     */
    private long lastClickTime = 0;

}
