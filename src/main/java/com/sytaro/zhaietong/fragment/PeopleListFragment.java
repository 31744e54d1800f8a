/*
 * Shows a pull-to-refresh list of nearby people, loaded from the server by POST and filtered by a
 * search keyword and a sort type picked with radio buttons. Typing, changing the type, resuming,
 * becoming visible and pulling down all call commitGetPeopleList(false) to reload page 1, while
 * pulling up calls it with true to append the next page. parseGetPeopleList fills the shared
 * peopople_list that the adapter displays and advances page. A press-and-hold button records voice
 * with URecorder and shows an animated popup. On release it opens EditTaskActivity, but only if
 * the press lasted at least two seconds and an address is set. No request is sent while
 * Constant.USER_ADDRESS_DETAIL is null or empty.
 */
package com.sytaro.zhaietong.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.PeopleList;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.EditTaskActivity;
import com.sytaro.zhaietong.activity.PersonInformationActivity;
import com.sytaro.zhaietong.adapter.PeopleListAdapter;
import com.sytaro.zhaietong.interfaces.ChangePeopleList;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;
import com.sytaro.zhaietong.utils.UPlayer;
import com.sytaro.zhaietong.utils.URecorder;

import java.util.ArrayList;

/**
 * 附近的人列表
 */

public class PeopleListFragment extends Fragment implements ChangePeopleList,PullToRefreshBase.OnRefreshListener2 {

    private boolean flag = true;
    @ViewInject(R.id.tv_voice_send) Button mBtnVoice;//按着发语音
    @ViewInject(R.id.tv_send) Button mBtnSendTask;//发布任务
    @ViewInject(R.id.radiogroup_type) RadioGroup radiogroup_type;//单选按钮
    @ViewInject(R.id.radio_all_order) RadioButton mRadioAllOrder;//全部接单
    @ViewInject(R.id.radio_good_first) RadioButton mRadioGoodFirst;//好评优先
    @ViewInject(R.id.radio_select_query) RadioButton mRadioSelectQuery;//精挑提问
    @ViewInject(R.id.lv_people_list) PullToRefreshListView mLvPeopleList;
    @ViewInject(R.id.et_search_ground) EditText  mEtSearchGround;//手动搜索文本框
    @ViewInject(R.id.horizontal_line) LinearLayout mHorizontalLine;
    /**
     * Mirrors the search box text and is URL-encoded into every request, so the first load sends
     * an empty keyword.
     */
    private String keyword ="";//关键字
    @ViewInject(R.id.iv_delete) ImageView ivDelete;
    @ViewInject(R.id.btn_search_cancel) Button btnSearchCancel;
    @ViewInject(R.id.ll_search) RelativeLayout llSearch;

    private PeopleListAdapter mPeopleListAdapter;
    //类型 1：全部接单 2：好评优先 3：精挑提问
    private int type = 1;
    /**
     * Request body, rebuilt by commitGetPeopleList before every send.
     */
    private String parameter;

    /**
     * The same list instance is handed to the adapter in initView, and parseGetPeopleList changes
     * it in place, so it must not be reassigned after initView or the adapter would keep showing
     * the old list.
     */
    private ArrayList<PeopleList> peopople_list;

    /**
     * voiceDialog and animation are created anew on each press by showViewDailog and read by
     * closeViewDailog.
     */
    private PopupWindow voiceDialog;//语音的弹窗
    private URecorder recorder;
    private UPlayer player;
    private AnimationDrawable animation;
    @ViewInject(R.id.publishWishLayout) LinearLayout publishWishLayout;//语音发送的根布局

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_people_list, container, false);
        // Fills every @ViewInject field and binds the @OnClick handler, so it must run before any
        // of those views are used below.
        ViewUtils.inject(this, view);
        recorder = new URecorder(Constant.VOICE_PATH);
        player = new UPlayer(Constant.VOICE_PATH);
        /**
         * 添加搜索监听
         */
        mEtSearchGround.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box holds text.
                if (mEtSearchGround.getText().length() == 0){
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                // Every text change reloads page 1 with the new keyword, so each keystroke sends
                // one request.
                keyword=mEtSearchGround.getText().toString();
                commitGetPeopleList(false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        /**
         * 搜索的焦点监听
         */
        mEtSearchGround.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus moves the search row to the left and shows the cancel button.
                // Losing focus hides the delete icon and recenters the row, but leaves the cancel
                // button for its own handler to hide.
                if (hasFocus) {//有焦点

                        llSearch.setGravity(Gravity.LEFT);
                        btnSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    llSearch.setGravity(Gravity.CENTER);
                }
            }
        });
        initView();
        return view;
    }


    @OnClick({R.id.tv_send,R.id.iv_delete,R.id.btn_search_cancel})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_send:
                // "".equals(null) is false, so a null address falls through to the null test
                // without throwing, and both null and empty block publishing.
                if("".equals(Constant.USER_ADDRESS_DETAIL) || Constant.USER_ADDRESS_DETAIL == null){
                    ADIWebUtils.showToast(getActivity(),"对不起，请重新选择地址");
                } else {
                    startActivity(new Intent(getActivity(),EditTaskActivity.class));
                }
                break;
            case R.id.iv_delete:
                // Clearing the text also fires onTextChanged, which reloads the list with an empty
                // keyword.
                mEtSearchGround.setText("");
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.btn_search_cancel:
                if (mEtSearchGround.getText().toString()==null) {
                    btnSearchCancel.setVisibility(View.GONE);
                    mEtSearchGround.setFocusableInTouchMode(true);
                    llSearch.setGravity(Gravity.CENTER);
                } else {
                    // Clearing fires a reload. setFocusable(false) drops focus, which runs the
                    // focus listener and recenters the row, and setFocusableInTouchMode(true) lets
                    // the next tap focus the box again.
                    mEtSearchGround.setText("");
                    ivDelete.setVisibility(View.GONE);
                    mEtSearchGround.setFocusable(false);
                    mEtSearchGround.setFocusableInTouchMode(true);
                    btnSearchCancel.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        peopople_list = new ArrayList<PeopleList>();
        // The adapter shares peopople_list, so later notifyDataSetChanged calls show whatever
        // parseGetPeopleList put in it.
        mPeopleListAdapter = new PeopleListAdapter(getActivity(), peopople_list);
        mLvPeopleList.setAdapter(mPeopleListAdapter);
        // BOTH enables pull down, which routes to onPullDownToRefresh and a reload, and pull up,
        // which routes to onPullUpToRefresh and an append.
        mLvPeopleList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvPeopleList.setOnRefreshListener(this);
        // The placeholder text shows whenever the list holds no rows.
        TempUtils.setEmptyView(getActivity(), mLvPeopleList.getRefreshableView(), "暂无消息");
        commitGetPeopleList(false);
        mLvPeopleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The inner ListView of PullToRefreshListView carries the refresh header as row 0,
                // so tapping the first person gives position 1 and index 0 in peopople_list.
                Intent intent = new Intent(getActivity(),PersonInformationActivity.class);
                //传入targetId
                intent.putExtra("targetId", peopople_list.get(position-1).getUserid());
                startActivity(intent);
            }});

        radiogroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice stores its type code and reloads from page 1, and type is sent as
                // the type parameter.
                switch (checkedId) {
                case R.id.radio_all_order://全部接单
                    type = 1;
                    commitGetPeopleList(false);
                    break;
                case R.id.radio_good_first://好评优先
                    type = 2;
                    commitGetPeopleList(false);
                    break;
                case R.id.radio_select_query://精挑提问
                    type = 3;
                    commitGetPeopleList(false);
                    break;
                }
            }});

        mBtnVoice.setOnTouchListener(new View.OnTouchListener() {
            // These hold state across the events of one touch gesture: pressTime is the press
            // timestamp and y is the vertical position at press.
            private long pressTime;
            private float y;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN ://按下
                    pressTime = System.currentTimeMillis();
                    // Recording starts and the popup appears as soon as the finger goes down.
                    recorder.start();
                    y = event.getY();
                    showViewDailog();
                    break;
                case MotionEvent.ACTION_UP://抬起
                    mBtnVoice.setText("按住发话");
                    closeViewDailog();
                    recorder.stop();
                    // Example: a release after 1500 ms shows "too short" and opens nothing, while
                    // a release after 2500 ms goes on to the address check.
                    if(System.currentTimeMillis() - pressTime < 2000) {
                        ADIWebUtils.showToast(getActivity(), "时间过短");
                    } else {
                        // Stores the press start timestamp in the shared Constant.VOICE_TIME
                        // before the editor is opened.
                        Constant.VOICE_TIME = pressTime;
                        if("".equals(Constant.USER_ADDRESS_DETAIL) || Constant.USER_ADDRESS_DETAIL == null){
                            closeViewDailog();
                            ADIWebUtils.showToast(getActivity(),"请滑动百度地图选择可以使用的地址");
                        } else {
                            Intent intent = new Intent(getActivity(), EditTaskActivity.class);
                            // Unlike the tv_send path, this intent carries the extra "voideo" set
                            // to 1.
                            intent.putExtra("voideo",1);
                            closeViewDailog();
                            startActivity(intent);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE ://移动
                    // The label is reset when the finger moves more than a quarter of
                    // Constant.SCREEN_HEIGHT above the press point, for example 400 px on a height
                    // of 1600.
                    if(y > event.getY() + Constant.SCREEN_HEIGHT / 4) {
                        mBtnVoice.setText("按住发话");
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 关闭voice弹窗
     */
    protected void closeViewDailog() {
        // Each step runs only when needed, so ACTION_UP can call this twice without effect the
        // second time.
        if (voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
        if (animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * 显示语音弹窗
     */
    protected void showViewDailog() {
        // A fresh popup view is inflated per press. The ImageView background is cast to
        // AnimationDrawable, so the layout must give iv_voice an animation-list background.
        View warnView = LayoutInflater.from(getActivity()).inflate(R.layout.dailog_wish_voice, null);
        ImageView iv_voice = (ImageView) warnView.findViewById(R.id.iv_voice);
        animation = (AnimationDrawable) iv_voice.getBackground();
        voiceDialog = new PopupWindow(warnView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // publishWishLayout serves only as the anchor window, and the popup is centered on screen.
        voiceDialog.showAtLocation(publishWishLayout, Gravity.CENTER, 0, 0);
        animation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning from EditTaskActivity or
        // PersonInformationActivity refreshes the list.
        commitGetPeopleList(false);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 each time the fragment becomes the visible page, so with onResume a load
        // can be requested twice.
        if(isVisibleToUser) {
            commitGetPeopleList(false);
        }
    }
    /**
     * 获取列表数据
     */
    int page = 1;
    /**
     * With isAdd false the request asks for page 1 and the results replace the list. With true it
     * asks for the page field and the results are appended.
     */
    public void commitGetPeopleList(final boolean isAdd){
        if(!"".equals(Constant.USER_ADDRESS_DETAIL) && Constant.USER_ADDRESS_DETAIL != null){
            if(!isAdd) {
                parameter = "userId="
                        + Constant.USER_ID + "&token=" + Constant.USER_TOKEN
                        + "&type=" + type + "&page=1"
                        + "&keyword=" + Uri.encode(keyword)
                        + "&userAddress.address=" + Uri.encode(Constant.USER_ADDRESS_DETAIL)
                        + "&userAddress.bulongitude=" + Constant.USER_LONGITUDE
                        + "&userAddress.bulatitude=" + Constant.USER_LATITUDE;
            } else {
                parameter = "userId="
                        + Constant.USER_ID + "&token=" + Constant.USER_TOKEN
                        + "&type=" +type+ "&page="+page
                        + "&keyword=" + Uri.encode(keyword)
                        + "&userAddress.address=" + Uri.encode(Constant.USER_ADDRESS_DETAIL)
                        + "&userAddress.bulongitude=" + Constant.USER_LONGITUDE
                        + "&userAddress.bulatitude=" + Constant.USER_LATITUDE;
            }
            // 日志中隐藏token
            Log.e("======附近的人======", "https://api.example/etask/task/task_getServants.etask?"
                    + parameter.replace("token=" + Constant.USER_TOKEN, "token=***"));
            // Both callbacks first end the pull-to-refresh animation so the indicator never stays
            // spinning after a reply.
            GetPostUtil.sendPost(getActivity(), "https://api.example/etask/task/task_getServants.etask", parameter,
                    new GetPostUtil.MyHttpResponse() {
                        @Override
                        public void responseOk(String json) {
                            mLvPeopleList.onRefreshComplete();
                            Log.e("========获取附近的人列表=======", json);
                            try {
                                // Malformed JSON or a missing field throws here and is reported as
                                // a network error toast instead of crashing.
                                parseGetPeopleList(json, isAdd);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ADIWebUtils.showToast(getActivity(),"网络异常");
                            }
                        }

                        @Override
                        public void responseError(String error) {
                            mLvPeopleList.onRefreshComplete();
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    /**
     * 解析列表json
     */
    protected void parseGetPeopleList(String json, boolean isAdd) {
        JSONObject object= JSONObject.parseObject(json);
        // A success reply has error "0000" and a datas array. Any other code shows the server's
        // information text, and the list is left untouched.
        String error=object.getString("error");
        String information=object.getString("information");
        if(error.equals("0000")){
            ArrayList<PeopleList> dataArray = (ArrayList<PeopleList>) JSONArray
                    .parseArray(object.getJSONArray("datas").toJSONString(), PeopleList.class);
            // On an append an empty page only shows "no more data" and adds nothing.
            if((dataArray == null || dataArray.size() == 0) && isAdd) {
                ADIWebUtils.showToast(getActivity(), "没有更多数据了");
            }
            if(!isAdd) {
                // A reload clears old rows first, so changing the keyword or type shows only fresh
                // results.
                peopople_list.clear();
            }
            peopople_list.addAll(dataArray);
            // 这一页读到了才翻页
            if(!isAdd) {
                // Example: a reload fetched page 1, so page becomes 2 for the next pull up.
                // Appending page 2 then makes it 3, and the page advances even when the appended
                // page was empty.
                page=2;
            } else {
                page+=1;
            }
            // The adapter redraws from the shared list only after the list and page are both
            // updated.
            mPeopleListAdapter.notifyDataSetChanged();
        }else{
            ADIWebUtils.showToast(getActivity(), information);
        }

    }

    @Override
    public void fragmentMapChanged(boolean isFlag) {
        // Only logs. A map change does not trigger a reload here.
        Log.e("附近的人列表--->","3");
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull down reloads from page 1 with the current keyword and type.
        commitGetPeopleList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull up appends the page held in the page field.
        commitGetPeopleList(true);
    }

}
