/*
 * Shows the planting record for one crop passed in the intent as cropBean, in one of two layouts
 * chosen by the stored role and the crop's in-temple state. The plant-info path calls getPlantInfo
 * to fill a header and a PlantInfoAdapter list, with paging, sharing and a plan tab. The
 * service-field path calls getSft to fill a header and build one view per cycle, each holding log
 * entries with likes, comments, recommended plans and photos. Every request goes through
 * RequestUtil with one shared progress dialog, and each callback checks the static instance first.
 * One input bar serves every comment target: inputContent records the target and click6 posts to
 * it.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CommandAdapter;
import com.syronix.bigdb.nongcaibao.adapter.LoctionAdapter;
import com.syronix.bigdb.nongcaibao.adapter.PlanAdapter;
import com.syronix.bigdb.nongcaibao.adapter.PlantInfoAdapter;
import com.syronix.bigdb.nongcaibao.adapter.ShareAdapter;
import com.syronix.bigdb.nongcaibao.bean.ApInfoBean;
import com.syronix.bigdb.nongcaibao.bean.CommandBean;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.FieldDetailBean;
import com.syronix.bigdb.nongcaibao.bean.ImgsBean;
import com.syronix.bigdb.nongcaibao.bean.LoctionBean;
import com.syronix.bigdb.nongcaibao.bean.LogsBean;
import com.syronix.bigdb.nongcaibao.bean.PlantInfoBean;
import com.syronix.bigdb.nongcaibao.bean.PlantPlanBean;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.bean.WeatherBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.SoftKeyboardStateHelper;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;
import com.syronix.bigdb.nongcaibao.web.WeatherInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.FlowLayout;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录日记
 */
public class RecordOrDiaryActivity extends BaseActivity implements LoctionAdapter.OnClickLoctionDelete{
	/**
	 * Set in onCreate and cleared in onDestroy. Each network callback tests it for null so that a
	 * response arriving after the screen is gone does not touch its views. getPlantInfo and getSft
	 * also use it to reach the sftInfo and apInfo fields from inside callbacks that declare locals
	 * of the same names.
	 */
	private static RecordOrDiaryActivity instance;
	private PlantInfoAdapter adapter;
	@BindView(R.id.fl_container)
	FrameLayout fl_container;
	@BindView(R.id.sv)
	ScrollView sv;
	@BindView(R.id.ll_right)
	LinearLayout llRight;
	@BindView(R.id.tv_command)
	TextView tvCommand;
	@BindView(R.id.ll_container_head)
	LinearLayout llContainerHead;
	@BindView(R.id.btn_pre)
	Button btnPre;
	@BindView(R.id.btn_next)
	Button btnNext;
	@BindView(R.id.rb_diary)
	RadioButton rb_diary;
	@BindView(R.id.rb_record)
	RadioButton rb_record;
	@BindView(R.id.rl_field_manage)
	RelativeLayout rootView;
	@BindView(R.id.ctv)
	CustomTitleView ctv;
	@BindView(R.id.tv_days)
	TextView tv_day;
	@BindView(R.id.tv_temp)
	TextView tv_temp;
	@BindView(R.id.tv_winds)
	TextView tv_wind;
	@BindView(R.id.tv_info)
	TextView tv_desc;
	@BindView(R.id.tv_weather_info)
	TextView tvWeatherInfo;
	@BindView(R.id.tv_date)
	TextView tv_date;
	@BindView(R.id.iv_weather)
	ImageView iv_weather;
	@BindView(R.id.tv_field)
	TextView tv_field;
	@BindView(R.id.tv_id)
	TextView tv_id;
	@BindView(R.id.tv_plan_time)
	TextView tv_plan_time;
	@BindView(R.id.tv_plant_name)
	TextView tv_plant_name;

	@BindView(R.id.rl_weather)
	RelativeLayout rl_weather;
	@BindView(R.id.tv_crop)
	TextView tv_crop;
	@BindView(R.id.tv_address)
	TextView tv_address;
	@BindView(R.id.tv_plant_phone)
	TextView tv_plant_phone;
	@BindView(R.id.tv_store)
	TextView tv_store;
	@BindView(R.id.tv_product)
	TextView tv_product;
	@BindView(R.id.tv_area)
	TextView tv_area;
	@BindView(R.id.tv_plan)
	TextView tv_plan;
	@BindView(R.id.btn_monitoring)
	Button btn_monitoring;
	@BindView(R.id.btn_zan)
	Button btn_zan;
	@BindView(R.id.rl_input)
	RelativeLayout rl_input;
	@BindView(R.id.btn_input)
	Button btn_input;
	@BindView(R.id.et_input)
	EditText et_input;
	@BindView(R.id.btn_command)
	Button btnCommand;
	@BindView(R.id.ll_field_detail)
	LinearLayout ll_field_detail;
	@BindView(R.id.lv_command)
	ListView lv_command;
	@BindView(R.id.tv_no_command)
	TextView tv_no_command;
	@BindView(R.id.lv_plant_info)
	NoScrollListView lv_plant_info;
	@BindView(R.id.ll_command)
	LinearLayout ll_command;
	@BindView(R.id.ll_plan)
	LinearLayout ll_plan;
	@BindView(R.id.ll_store)
	LinearLayout ll_store;

	@BindView(R.id.ll_command_parent)
	LinearLayout ll_command_parent;
	@BindView(R.id.rl_more_share)
	RelativeLayout rlMoreShare;

	
	/**
	 * Holds the first ApInfoBean that getSft receives. While it is non-null, later getSft reloads
	 * skip the header block, so the header, like button and plan button keep their first values.
	 * realtimeMonitoring reads its land id.
	 */
	private ApInfoBean apInfo;
	/**
	 * Holds the first SftInfoBean that getPlantInfo receives. It gates the header fill in the same
	 * way as apInfo. getPlan does nothing while it is null, and watchEquip reads its land id.
	 */
	private PlantInfoBean.SftInfoBean sftInfo;
	private PlantInfoBean plantInfoBean;
	private CropBean cropBean;
	private FieldDetailBean detailBean;
	private String userId;
	private String userDesc;
	
	private String currentRole;
	
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@BindView(R.id.btn_make_plan)
	Button btnMakePlan;
	
	/**
	 * Cycle list from the latest getSft response. createDetail rows refer to it by position, and
	 * getMoreSFT appends newly fetched logs to the entry at that position so the model matches the
	 * rows on screen.
	 */
	private List<FieldDetailBean.DataListBean> dataList;
	private CommandAdapter commandAdapter;
	private LoctionAdapter loctionAdapter;
	/**
	 * These three hold the pending comment target recorded by inputContent and read by click6. lv
	 * is null when the target is an inline block under a log entry, and ll is null when the target
	 * is the page-level comment list.
	 */
	private  LinearLayout ll;
	private  TextView tv;
	private  ListView lv;
	
	private List<ShareBean> shareData =new ArrayList<>();
	@BindView(R.id.lv_share)
	ListView lv_share;
	@BindView(R.id.btn_share)
	Button btnShare;
	private ShareAdapter shareAdapter;
	@BindView(R.id.ll_more_share)
	LinearLayout ll_more_share;
	
	/**
	 * Current comment page for each log groupId in the inline comment blocks that createView
	 * builds. It is reset to 1 each time that log's comment toggle is tapped, and its previous and
	 * next buttons move it from there.
	 */
	private Map<String,Integer> pageMap = new HashMap<String,Integer>();
	private String temp_group_id;
	
	private int commandPage = 1;  //评论/插牌页数  默认第一页
	@BindView(R.id.tv_location)
	TextView tv_location;

	/**
	 * getMorePlantInfo reads this field when it builds its URL. onMoreClick must therefore assign
	 * it before making the call.
	 */
	private int pageIndex = 0;
	/**
	 * "More" page per diary group for the plant-info list. It is cleared together with pageIndex
	 * whenever the whole list is reloaded.
	 */
	private Map<String,Integer> morePageMap = new HashMap<String,Integer>();
	private String growerUserId;
	/**
	 * Created during construction on the thread that builds the activity. createImageView posts
	 * photo decoding to it, so that work runs after the current view-building pass has finished.
	 */
	private Handler mHandler = new Handler();
	private CustomProgressDialog mProgress;
	@BindView(R.id.btn_watch)
	Button btn_watch;
	@BindView(R.id.rl_watch_equip)
	RelativeLayout rl_watch_equip;
	@BindView(R.id.ll_product)
	LinearLayout ll_product;
	/**
	 * Request codes for FarmRecordBlueToothActivity. onActivityResult reloads getSft for code 1
	 * and getPlantInfo for code 2, whatever result code comes back.
	 */
	private final int REQUEST_SFT_RECORD = 1;
	private final int REQUEST_PLANT_INFO_RECORD = 2;

	/**
	 * Filled from whichever header loads first, sftInfo or apInfo. clickProduct opens product
	 * detail only when the flag is "1" and the id is non-empty; in every other case it opens the
	 * product library.
	 */
	private String matieralId = "",matieralFlag = "";

	/**
	 * Raw fertilizer plan text from the header. getManurePlan splits it into one segment per
	 * cycle, and getPlan passes the whole text to PlanAdapter. It stays "" until a response
	 * carries remarks.
	 */
	private String sftInfRemarks = "";
	private int selectType = 0;//0：评论；3：插牌


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_diary);
		// Must be assigned before ButterKnife.bind and init, because both of them, and every
		// helper they call, use this reference as the Context.
		instance = this;
		ButterKnife.bind(instance);
		init();
	}

	/**
	 * The progress dialog is built first because the requests started below call proShow. initSet
	 * needs the bound views. Without a cropBean extra no request is made and the title keeps its
	 * layout default.
	 */
	private void init() {
		
		initProgress();
		initImageLoader();
		initSet();
		
		cropBean = (CropBean) getIntent().getSerializableExtra("cropBean");
		growerUserId = getIntent().getStringExtra("growerUserId");
		String name = getIntent().getStringExtra("growerName");
		if(cropBean!=null){
			userId = cropBean.getUserId();

			// An empty value replaces a missing grower id, so the URLs and POST maps built later
			// never carry null here. getSft may later replace the empty value with the grower id
			// from apInfo.
			if(TextUtils.isEmpty(growerUserId)){
				growerUserId = "";
			}

			// The grower name passed by the caller wins for the title. Without one, the logged-in
			// user's stored name is used.
			if (!TextUtils.isEmpty(name)){
				ctv.setTitleText(name);
			}else {
				String userName = SPUtils.get(instance, "userName", "").toString();
				ctv.setTitleText(userName);
			}

			// Falls back to the logged-in user's id when the crop carries none. Every request
			// below appends or posts this userId.
			if(TextUtils.isEmpty(userId)){
				userId = SPUtils.get(instance, "userId", "").toString();
			}

			getWeather();
			initData();
		}
		
	}

	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of 4. The same placeholder appears while
		// loading, for an empty URI and on failure, and results are cached in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	private void initProgress() {
		// Neither a back press nor a tap outside dismisses the dialog, so it stays until
		// proDisimis runs from a response or error callback.
		mProgress = new CustomProgressDialog(instance);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setCancelable(false);
	}
	
	private void initShare() {
		// The adapter is attached to the initial empty list before sharePlan runs, so the response
		// only has to call setData and refresh.
		shareAdapter = new ShareAdapter(instance, shareData);
		lv_share.setAdapter(shareAdapter);
		sharePlan();
	}

	private void initData() {
		currentRole = SPUtils.get(instance, "currentRole", "").toString();
		// Role "20" always takes the plant-info path. A crop whose in-temple value is 0 hides the
		// diary/record tabs, so only the diary list can be shown.
		if(currentRole.equals("20")){//农户

			 if(cropBean.getInTemple()==0){//如果是待种的
				radioGroup.setVisibility(View.GONE);
			}else {
				 radioGroup.setVisibility(View.VISIBLE);
				radioGroup.check(R.id.rb_diary);
			}

			// fl_container and the scroll view stay hidden until the getPlantInfo response arrives
			// and makes them visible. This avoids an empty header flashing on screen.
			fl_container.setVisibility(View.GONE);
			ll_field_detail.setVisibility(View.GONE);
			lv_plant_info.setVisibility(View.VISIBLE);
			tv_date.setVisibility(View.GONE);

			viewChange(cropBean.getInTemple());
			btnShare.setVisibility(View.VISIBLE);
			initShare();
			addLog("种植日记详情", "cropCode");
			getPlantInfo(cropBean.getLandId(),cropBean.getCropCode());
			
		}else{
			// For other roles, weather, the share section and the tabs are hidden. A crop with
			// in-temple value 0 still uses the plant-info path; any other value loads the
			// service-field detail through getSft and shows the per-cycle rows instead of the
			// list.
			rl_weather.setVisibility(View.GONE);//只有农户才有天气信息
			ll_more_share.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
			if(cropBean.getInTemple()==0){//如果是待种的
				fl_container.setVisibility(View.GONE);
				ll_field_detail.setVisibility(View.GONE);
				lv_plant_info.setVisibility(View.VISIBLE);
				tv_date.setVisibility(View.GONE);
				addLog("种植日记详情", "cropCode");
				viewChange(cropBean.getInTemple());
				getPlantInfo(cropBean.getLandId(),cropBean.getCropCode());
			}else {
				String apFormId = cropBean.getApFormId();
				addLog("服务田详情", apFormId);
				getSft(apFormId);
				
				fl_container.setVisibility(View.GONE);
				ll_field_detail.setVisibility(View.VISIBLE);
				lv_plant_info.setVisibility(View.GONE);
				tv_date.setVisibility(View.VISIBLE);
				viewChange(cropBean.getInTemple());
			}
			
		}
		
	}


	private void getWeather() {
		// The city comes from the stored "cityLoc" value and is URL-encoded before it is appended.
		// A network error does nothing, so the weather block keeps its initial state.
		String city = SPUtils.get(instance, "cityLoc", "").toString();
			RequestUtil.requestString(instance, Constant.server("http://wthrcdn.etouch.cn/weather_mini?city=") +Utils.toURLEncoded(city), true,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.equals("")) {
							JSONObject result;
							try {
								result = new JSONObject(response);
								int status = result.getInt("status");
								String data = result.getString("data");
								// Only status 1000 with non-empty data counts as success. The
								// block becomes visible only when the forecast list has at least
								// one entry, and that first entry is the one shown.
								if (status== 1000&&!TextUtils.isEmpty(data)) {
									String forecast = new JSONObject(data).getString("forecast");
									if(!TextUtils.isEmpty(forecast)){
										List<WeatherBean> list = JSON.parseArray(forecast, WeatherBean.class);
										if(list!=null&&list.size()>0){
											rl_weather.setVisibility(View.VISIBLE);
											WeatherBean bean = list.get(0);
											String low = bean.getLow();
											String high = bean.getHigh();
											// Takes the second space-separated token of each
											// value, so a value of the form "label 12" gives "12".
											// The two tokens are joined with "~".
											String l = low.split(" ")[1];
											String h = high.split(" ")[1];
											tv_temp.setText(l + "~" + h);
											// Only the last three characters of the date string
											// are shown.
											tv_day.setText(bean.getDate().substring(bean.getDate().length() - 3, bean.getDate().length()));
											tv_desc.setText(bean.getType());
											tv_wind.setText(bean.getFengxiang());
											iv_weather.setBackgroundResource(OrderUtils.getWeatherPic(bean.getType()));
										}
									}
								}else {
									if(instance!=null){
										Utils.showToast(instance, "获取天气信息失败!");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						
					}
				});
	}
	
	
	private void initSet() {
		SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(
				rootView);
		keyboardStateHelper
				.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
					}

					@Override
					public void onSoftKeyboardClosed() {
						rl_input.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(rl_input.getWindowToken(), 0);
						et_input.setText("");
					}
				});

		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed before its length is checked, so input made only of spaces
				// keeps the send button disabled.
				String str = s.toString().trim();
				if (str.length() > 0) {
					btn_input.setEnabled(true);
				} else {
					btn_input.setEnabled(false);
				}
			}
		});
	}
	
	private void getPlantInfo(final String landId, final String cropCode) {
		// Loads the plant-info header and the diary list. A crop's landId, cropCode and the
		// resolved userId go in the query string, and the image tap passes the same landId and
		// cropCode on to the record screen.
		proShow();
		RequestUtil.requestString(instance, Constant.PLANT_INFO_URL+"?landId="+landId+"&userId="+userId+"&cropCode="+cropCode,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						proDisimis();
						if(instance!=null){
							if(!TextUtils.isEmpty(s)){
								plantInfoBean = JSON.parseObject(s, PlantInfoBean.class);
								if(plantInfoBean!=null){
									sv.setVisibility(View.VISIBLE);
									fl_container.setVisibility(View.VISIBLE);
									// Shows the seeding-detail button area. getSft hides it again
									// for service fields.
									rl_watch_equip.setVisibility(View.VISIBLE);//待种状态显示播种详情

									PlantInfoBean.SftInfoBean sftInfo = plantInfoBean.getSftInfo();
									if(sftInfo!=null){
										// Only the first response fills the header. Reloads after
										// a new record, or after switching back to the diary tab,
										// leave the header as it is and refresh only the list.
										if(instance.sftInfo == null){
											instance.sftInfo = sftInfo;
											matieralId = sftInfo.getMatieralId();
											matieralFlag = sftInfo.getMatieralFlag();
											tv_id.setText(sftInfo.getPlantOrder());
											tv_plan_time.setText(sftInfo.getPlantTime());

											tv_crop.setText(sftInfo.getBname());
											tv_field.setText(sftInfo.getLandName());
											tv_area.setText(sftInfo.getArea());
											tv_address.setText(sftInfo.getAddress());
											// The server sends "无" for a missing store, and in
											// that case the whole store row is hidden.
											if(sftInfo.getStoreName().equals("无")){
												ll_store.setVisibility(View.GONE);
											}else {
												ll_store.setVisibility(View.VISIBLE);
												tv_store.setText(sftInfo.getStoreName());
											}

											if(sftInfo.getMatieralName().equals("无")){
												ll_product.setVisibility(View.GONE);
											}else {
												ll_product.setVisibility(View.VISIBLE);
												// Commas become line breaks so each product is on
												// its own line. The underline marks the row as
												// tappable, and clickProduct handles the tap.
												tv_product.setText(sftInfo.getMatieralName().replaceAll(",", "\n"));
												tv_product.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
											}

											tv_plant_name.setText(sftInfo.getGrownName());
											tv_plant_phone.setText(sftInfo.getTel());

											if(!TextUtils.isEmpty(sftInfo.getRemarks())){
												ll_plan.setVisibility(View.VISIBLE);
												// Remarks that contain the "$#$#$#" separator hold
												// one plan per cycle, which getManurePlan splits. As
												// a single block they are shown as "无", and the raw
												// text is kept in sftInfRemarks either way.
												tv_plan.setText(sftInfo.getRemarks().contains("$#$#$#")?"无":sftInfo.getRemarks());
												sftInfRemarks = sftInfo.getRemarks();
											}else {
												ll_plan.setVisibility(View.GONE);
											}
											
											if(!TextUtils.isEmpty(sftInfo.getEquipno())){
												btn_watch.setVisibility(View.VISIBLE);
											}else {
												btn_watch.setVisibility(View.GONE);
											}
										}
									}

									String imgPath = plantInfoBean.getImgPath();
									if(TextUtils.isEmpty(imgPath)){
										// An absent image path becomes "" before it reaches the
										// adapter.
										imgPath = "";
									}
									final List<PlantInfoBean.DataListBean> dataList = plantInfoBean.getDataList();
									if(dataList!=null){
										// The existing adapter is reused on reload by swapping its
										// data. setAdapter is still called every time because
										// getPlan may have put a PlanAdapter on this same list.
										if(adapter!=null){
											adapter.setDataList(dataList);
											adapter.notifyDataSetChanged();
										}else {
											adapter = new PlantInfoAdapter(instance, dataList, imgPath, new PlantInfoAdapter.OnItemClickListener() {
												@Override
												public void onImageClick() {
													Intent intent = new Intent(instance, FarmRecordBlueToothActivity.class);
													intent.putExtra("landId",landId);
													intent.putExtra("cropName", sftInfo.getBname());
													intent.putExtra("cropId", plantInfoBean.getCropId());
													intent.putExtra("cropCode", cropCode);
													intent.putExtra("flag", "4");
													// REQUEST_PLANT_INFO_RECORD makes onActivityResult
													// reset the paging and reload this list after the
													// record screen closes.
													startActivityForResult(intent, REQUEST_PLANT_INFO_RECORD);
												}

												@Override
												public void onshareClick(PlantInfoBean.DataListBean bean, TextView tv_share) {
													insertShare(bean.getGroupId(), cropCode, userId, tv_share);
												}

												@Override
												public void onMoreClick(PlantInfoBean.DataListBean bean,TextView tv_more) {
													// Each group keeps its own page in morePageMap, cleared
													// on every full reload, so the first "more" asks for
													// page 1.
													Integer lastPage = morePageMap.get(bean.getGroupId());
													pageIndex = (lastPage == null ? 0 : lastPage) + 1;
													morePageMap.put(bean.getGroupId(), pageIndex);
													getMorePlantInfo(cropBean.getApFormId(), bean.getGroupId(), tv_more);
												}
											});
										}
										lv_plant_info.setAdapter(adapter);
									}
								}
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}



	private void insertShare(String groupId, String cropCode, String userId, final TextView tv_share){

		proShow();
		// Shares one diary group. The tapped share label is passed in so that only that row is
		// updated.
		RequestUtil.requestString(instance, Constant.PLANT_INFO_SHARE_URL+"?userId="+userId+"&cropCode="+cropCode+
						"&groupId="+groupId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						proDisimis();

						if(instance!=null){
							if(TextUtils.isEmpty(s)){
								Utils.showToast(instance,"分享失败");
							}else {
								try {
									JSONObject json = new JSONObject(s);
									if(json.has("state")){
										String state = json.getString("state");
										// State "1" means newly shared and "0" means already
										// shared. Both gray out and disable the label. Any other
										// state, a missing key, an empty body or bad JSON shows
										// the failure toast.
										if(state.equals("1")){
											Utils.showToast(instance,"分享成功");
											tv_share.setText("已分享");
											tv_share.setTextColor(getResources().getColor(R.color.light_gray));
											tv_share.setEnabled(false);
										}else if(state.equals("0")){
											Utils.showToast(instance,"您已分享了");
											tv_share.setText("已分享");
											tv_share.setTextColor(getResources().getColor(R.color.light_gray));
											tv_share.setEnabled(false);
										}else {
											Utils.showToast(instance,"分享失败");
										}

									}else {
										Utils.showToast(instance,"分享失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Utils.showToast(instance,"分享失败");
								}
							}
						}

					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}

	private void getMorePlantInfo(String apId, String groupId, final TextView tv_more) {
		// Fetches the next page of one diary group and appends it to the shared adapter. The page
		// number comes from the pageIndex field.
		proShow();
		RequestUtil.requestString(instance, Constant.PLANT_INFO_MORE_URL+"?apId="+apId+"&pageIndex="+pageIndex+"&groupId="+groupId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						proDisimis();
						if(instance!=null){
							// An empty body is treated as the end of the list and turns the "more"
							// label into a disabled "没有更多了".
							if(TextUtils.isEmpty(s)){
								tv_more.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多了");
								tv_more.setEnabled(false);
							}else {
								try {
									JSONObject json = new JSONObject(s);
									if(json.has("data")){
										String data = json.getString("data");
										List<PlantInfoBean.DataListBean> dataListBeen = JSON.parseArray(data,PlantInfoBean.DataListBean.class);
										if(dataListBeen!=null){
											if(adapter!=null&&dataListBeen.size()>0){
												adapter.addDataList(dataListBeen);
												adapter.notifyDataSetChanged();
											}

											// Fewer than 5 items marks the last page. For example,
											// 3 items are appended and the label is disabled;
											// exactly 5 leaves it active, and a following empty
											// page (0 < 5) then disables it.
											if(dataListBeen.size()<5){
												tv_more.setVisibility(View.VISIBLE);
												tv_more.setText("没有更多了");
												tv_more.setEnabled(false);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}

	private void updateApFormSchemestate(){
		proShow();
		// Needs detailBean, so it is only meaningful after getSft has loaded. It sends schemeState
		// 2, which is the value getSft shows as "申请中".
		RequestUtil.requestString(instance, Constant.UPDATE_APFORM_SCHEMESTATE+"?apId="+detailBean.getApId()+"&schemeState=2",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();
						
						if(instance!=null){
							if(!response.equals("")){
								try {
									JSONObject json = new JSONObject(response);
									if(json.has("status")){
										boolean status = json.getBoolean("status");
										if(status){
											Utils.showToast(RecordOrDiaryActivity.this, "申请成功");
											// The button is updated here because the getSft reload
											// that follows skips the header while apInfo is
											// already set.
											btnMakePlan.setEnabled(false);
											btnMakePlan.setSelected(true);
											btnMakePlan.setText("申请中");
											if(cropBean!=null){
												String apFormId = cropBean.getApFormId();
												getSft(apFormId);
											}
										}else {
											Utils.showToast(RecordOrDiaryActivity.this, "申请失败");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}

	@OnClick({R.id.btn_location})
	public void btn_btn_location(View v){
		// Opens the location-insert screen for this crop's apFormId and the resolved grower id.
		InsertLoctionActivity.start(instance,cropBean.getApFormId(),growerUserId);
	}

	@OnClick(R.id.rb_diary)
	void clickDiary(){

		// Resets the per-group "more" paging before reloading, so each group's first "more" tap
		// asks for page 1 again.
		pageIndex = 0;
		morePageMap.clear();

		if(currentRole.equals("20")){
			btnShare.setVisibility(View.VISIBLE);
		}else {
			btnShare.setVisibility(View.GONE);
		}
		// The content stays hidden until the getPlantInfo response makes sv and fl_container
		// visible again.
		sv.scrollTo(0, 0);
		sv.setVisibility(View.GONE);
		fl_container.setVisibility(View.GONE);
		ll_field_detail.setVisibility(View.GONE);
		lv_plant_info.setVisibility(View.VISIBLE);
		llContainerHead.setVisibility(View.VISIBLE);
		tv_date.setVisibility(View.GONE);
		
		viewChange(cropBean.getInTemple());
		
		getPlantInfo(cropBean.getLandId(),cropBean.getCropCode());
		
	}

	@OnClick(R.id.rb_record)
	void clickRecord(View view) {
		
		// Hides every part of the diary view. getPlan makes them visible again when its response
		// arrives; if sftInfo was never loaded, getPlan sends nothing and the area stays hidden.
		sv.scrollTo(0, 0);
		sv.setVisibility(View.GONE);
		fl_container.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		lv_plant_info.setVisibility(View.GONE);
		tv_date.setVisibility(View.GONE);
		llContainerHead.setVisibility(View.GONE);
		getPlan();
	}
	
	@OnClick(R.id.btn_make_plan)
	public void clickMakePlan(View view){
		updateApFormSchemestate();
	}
	
	private void inputContent(String groupId, ListView lv, TextView tv, LinearLayout ll) {
		// Records the comment target for click6, focuses the input and opens the soft keyboard.
		// The keyboard-closed listener hides the bar again.
		temp_group_id = groupId;
		this.lv = lv;
		this.tv = tv;
		this.ll = ll;
		rl_input.setVisibility(View.VISIBLE);
		et_input.setFocusableInTouchMode(true);
		et_input.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void sharePlan() {
		// Asks for the first page of 5 shared plans.
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "5");
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.SHARE_PLAN_URL, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(instance!=null){
							if(response.equals("")){
								ll_more_share.setVisibility(View.GONE);
							}else {
								JSONObject result;
								try {
									result = new JSONObject(response);
									Boolean state = result.getBoolean("state");
									if(state){
										String data = result.getString("data");
										if(!StrUtil.isEmpty(data)){
											// The parsed list replaces the field. An empty data
											// string hides the section; a parsed list that is
											// empty or null leaves the section's visibility
											// unchanged.
											shareData = JSON.parseArray(data, ShareBean.class);
											if(shareData!=null&&shareData.size()>0){
												ll_more_share.setVisibility(View.VISIBLE);
												shareAdapter.setData(shareData);
												shareAdapter.notifyDataSetChanged();
											}
										}else {
											ll_more_share.setVisibility(View.GONE);
										}
									}else {
										Utils.showToast(instance, "获取分享列表失败!");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
					}
				});
	}
	
	private void getSft(String apId) {
		// Loads the service-field detail for an apId with type 0 and the grower id. The response
		// fills the header once and rebuilds one row per cycle.
		proShow();
		RequestUtil.requestString(instance, Constant.SFT_DETAIL_URL+"?apId="+apId+"&userId="+userId+"&&type=0&name=&growerUserId="+
						growerUserId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();
						
						if(instance!=null){
							if(!response.equals("")){
								try {
									detailBean = JSON.parseObject(response, FieldDetailBean.class);
									if(detailBean!=null){
										sv.setVisibility(View.VISIBLE);
										fl_container.setVisibility(View.VISIBLE);
										// Service fields hide the seeding-detail area that
										// getPlantInfo shows.
										rl_watch_equip.setVisibility(View.GONE);//服务田状态不显示播种详情
										
										userDesc = detailBean.getUserDesc();
										tv_date.setText(detailBean.getTime());
										
										ApInfoBean apInfo = detailBean.getApInfo();
										if(apInfo!=null){
											if(instance.apInfo == null){
												instance.apInfo = apInfo;
												matieralFlag = apInfo.getMatieralFlag();
												matieralId = apInfo.getMatieralId();
												// A grower id that is still empty is taken from
												// apInfo, and null becomes "". Comments and likes
												// post this value.
												if (TextUtils.isEmpty(growerUserId)){
													growerUserId = apInfo.getGrownUserId();
													if(TextUtils.isEmpty(growerUserId)){
														growerUserId = "";
													}
												}

												// The count is stored as an Integer tag because
												// insertSupport reads the tag to display count + 1
												// after a successful like.
												int supportCount = apInfo.getSupportCount();
												btn_zan.setText("赞"+supportCount);
												btn_zan.setTag(supportCount);
												// Any value other than 1 marks the field as already
												// liked, and the like button is locked.
												int isSupported = apInfo.getIsSupported();
												if(isSupported!=1){
													btn_zan.setSelected(true);
													btn_zan.setEnabled(false);
												}
												
												tv_id.setText(apInfo.getPlantOrder());
												tv_plan_time.setText(apInfo.getPlantTime());
												
												tv_crop.setText(apInfo.getBname());
											    tv_field.setText(apInfo.getLandName());
											    tv_area.setText(apInfo.getArea());
												tv_address.setText(apInfo.getAddress());

												if(apInfo.getStoreName().equals("无")){
													ll_store.setVisibility(View.GONE);
												}else {
													ll_store.setVisibility(View.VISIBLE);
													tv_store.setText(apInfo.getStoreName());
												}

												if(apInfo.getMatieralName().equals("无")){
													ll_product.setVisibility(View.GONE);
												}else {
													ll_product.setVisibility(View.VISIBLE);
													tv_product.setText(apInfo.getMatieralName().replaceAll(",", "\n"));
													tv_product.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
												}

												tv_plant_name.setText(apInfo.getGrownName());
												tv_plant_phone.setText(apInfo.getTel());

												//获取施肥方案
												if(!TextUtils.isEmpty(apInfo.getRemarks())){
													ll_plan.setVisibility(View.GONE);
													tv_plan.setText(apInfo.getRemarks());
													sftInfRemarks = apInfo.getRemarks();
												}else {
													ll_plan.setVisibility(View.GONE);
												}

												
												if(!TextUtils.isEmpty(apInfo.getEquipid())){
													btn_monitoring.setVisibility(View.VISIBLE);
												}else {
													btn_monitoring.setVisibility(View.GONE);
												}
												
												// "1" allows requesting a custom plan, "2" shows it
												// as pending and "3" shows it as done. Any other
												// non-empty value leaves the button as it is, and an
												// empty value hides the button.
												String schemeState = apInfo.getSchemeState();
												
												if(!TextUtils.isEmpty(schemeState)){
													if(schemeState.equals("1")){
														btnMakePlan.setText("定制方案");
														btnMakePlan.setEnabled(true);
														btnMakePlan.setSelected(false);
														
													}else if(schemeState.equals("2")){
														btnMakePlan.setText("申请中");
														btnMakePlan.setEnabled(false);
														btnMakePlan.setSelected(true);
														
													}else if(schemeState.equals("3")){
														btnMakePlan.setText("已定制");
														btnMakePlan.setEnabled(false);
														btnMakePlan.setSelected(true);
														
													}
												}else {
													btnMakePlan.setVisibility(View.GONE);
												}
											}
										}
										
										dataList = detailBean.getDataList();
										
										final int isRecord = detailBean.getIsRecord();
										
										if(dataList!=null){
											// The old rows are removed first so a reload does not
											// duplicate cycles. Each cycle gets a fresh row built
											// with the shared isRecord flag.
											ll_field_detail.removeAllViews();
											for (int i = 0; i < dataList.size(); i++) {
												ll_field_detail.addView(createDetail(i, dataList.get(i), isRecord));
											}
										}
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}
	
	private void getPlan() {
		// Needs the sftInfo and plantInfoBean loaded by getPlantInfo. The query carries the scheme
		// state, crop id, apId, product id, province and city.
		if(sftInfo!=null){
			proShow();
			
			RequestUtil.requestString(instance, Constant.PLANT_INFO_BY_STATE+"?schemeState=" + sftInfo.getSchemeState() + 
								"&cropId=" + plantInfoBean.getCropId() + "&apId=" + plantInfoBean.getApId() + "&productId=" + sftInfo.getMatieralId()
								+ "&province=" + sftInfo.getProvince() + "&city=" + sftInfo.getCity(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						proDisimis();
							
						if(!TextUtils.isEmpty(s)){
							try {
								JSONObject json = new JSONObject(s);
								if(json.has("result")){
									String result = json.getString("result");
									if(!TextUtils.isEmpty(result)){
										sv.setVisibility(View.VISIBLE);
										fl_container.setVisibility(View.VISIBLE);
										lv_plant_info.setVisibility(View.VISIBLE);
										List<PlantPlanBean> plantPlanBeanList = JSON.parseArray(result, PlantPlanBean.class);
										// A new PlanAdapter replaces the diary adapter on the same
										// list. clickDiary restores the diary adapter through
										// getPlantInfo.
										PlanAdapter planAdapter = new PlanAdapter(instance, plantPlanBeanList, sftInfRemarks);
										lv_plant_info.setAdapter(planAdapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
		}
	}
	
	
	private  void getCommand(String groupId, final ListView lv, final TextView tv, final int page, final LinearLayout ll_command_content) {

        // Loads one page of comments for a group id. The target is either an inline block under a
        // log entry, when lv is null, or the page-level list.
        Map<String,String> map =new HashMap<String,String>();
		map.put("groupId", groupId);
		map.put("currentPage", page+"");
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,Constant.COMMAND_URL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				proDisimis();
				
				if(instance!=null){
					if(!response.equals("")){
						JSONObject json;
						try {
							json = new JSONObject(response);
							if(json.has("data")){
								String data = json.getString("data");
								if(!TextUtils.isEmpty(data)){
									List<CommandBean> commands =JSON.parseArray(data, CommandBean.class);
									if(lv==null){//种植日记页面
										if (ll_command_content != null) {
											// The inline block is cleared and refilled with only
											// the current page. An empty or null page hides it and
											// shows the empty label instead.
											ll_command_content.removeAllViews();
											if (commands != null) {
												if (commands.size() > 0) {
													tv.setVisibility(View.GONE);
													ll_command_content.setVisibility(View.VISIBLE);
													for (int i = 0; i < commands.size(); i++) {
														ll_command_content.addView(createCommandView(commands.get(i)));
													}
												} else {
													ll_command_content.setVisibility(View.GONE);
													tv.setVisibility(View.VISIBLE);
												}
											} else {
												ll_command_content.setVisibility(View.GONE);
												tv.setVisibility(View.VISIBLE);
											}
										}
									}else {//记录日记页面
										if (commands != null) {
											 // A new adapter per page shows only that page.
											 // click_next checks this adapter's size before
											 // advancing.
											 commandAdapter = new CommandAdapter(commands,RecordOrDiaryActivity.this);
											 lv.setAdapter(commandAdapter);
												if(commands.size()>0){
												tv.setVisibility(View.GONE);
												lv.setVisibility(View.VISIBLE);
											}else{
												lv.setVisibility(View.GONE);
												tv.setVisibility(View.VISIBLE);
											}
										}else{
											lv.setVisibility(View.GONE);
											tv.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new RequestUtil.ErrorResponseListener() {
			@Override
			public void onResponse() {
				proDisimis();
			}
		});
	}
	
	private void insertCommand(String groupId, String content, final ListView lv, final TextView tv, final LinearLayout ll_command_content) {
		// Posts a comment together with the commenter's description and the grower id. On success
		// the comment is shown locally without fetching again.
		Map<String,String> map =new HashMap<String,String>();
        map.put("userId", userId);
		map.put("content", content);
		map.put("groupId", groupId);
		map.put("userDesc", userDesc);
		map.put("growerUserId", growerUserId);
		
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.INSERT_COMMAND_URL, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();
						
						if(instance!=null){
							if(!response.equals("")){
								JSONObject json;
								try {
									json = new JSONObject(response);
									if(json.has("state")){
										String state = json.getString("state");
										if(state.equals("1")){
											CommandBean bean = new CommandBean();
											// The local bean shows "刚刚" as its time and the user's
											// description as its author, in place of server data.
											bean.setCreateDateStr("刚刚");
											bean.setCommentNote(content);
											bean.setCreatorDesc(userDesc);
											if(lv==null){
												if (ll_command_content != null) {
													// The comment is added only when its area is already
													// open, meaning either the list or the empty label
													// is visible. A closed area will load it from the
													// server the next time it opens.
													if(ll_command_content.getVisibility()==View.VISIBLE||tv.getVisibility()==View.VISIBLE){
														ll_command_content.setVisibility(View.VISIBLE);
														tv.setVisibility(View.GONE);
														// Index 0 puts the new comment at the top of the
														// inline block.
														ll_command_content.addView(createCommandView(bean), 0);
													}
												}
											}else {
												if(lv.getVisibility()==View.VISIBLE||tv.getVisibility()==View.VISIBLE){
													lv.setVisibility(View.VISIBLE);
													tv.setVisibility(View.GONE);
													if(commandAdapter==null){
														List<CommandBean> commands = new ArrayList<CommandBean>();
														commands.add(bean);
														 commandAdapter = new CommandAdapter(commands,RecordOrDiaryActivity.this);
														 lv.setAdapter(commandAdapter);
													}else {
														commandAdapter.addCommand(bean);
													}
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}
	
	private void insertSupport(String groupId, final Button btn) {
		Map<String,String> map =new HashMap<String,String>();
        map.put("userId", userId);
		map.put("groupId", groupId);
		map.put("apId", detailBean.getApId());
		map.put("growerUserId", growerUserId);
		
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.INSERT_SUPPORT_URL, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();
						
						if(instance!=null){
							if(!response.equals("")){
								JSONObject json;
								try {
									json = new JSONObject(response);
									if(json.has("state")){
										String state = json.getString("state");
										if(state.equals("1")){
											// The tag holds the count set when the button was
											// built. A tag of 7 shows "赞8", and the button is then
											// locked so it cannot be liked twice.
											int count = (Integer) btn.getTag();
											int result = count+1;
											btn.setText("赞"+result);
											btn.setSelected(true);
											btn.setEnabled(false);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}
	
	private void getMoreSFT(final int page, String cycleCode, final int position, final TextView tv, final LinearLayout ll) {
		// Fetches more log entries for one cycle. page comes from the "more" label's own tag
		// counter, and position picks the cycle in dataList.
		Map<String,String> map =new HashMap<String,String>();
        map.put("userId", userId);
		map.put("apId", detailBean.getApId());
		map.put("currentPage", page+"");
		map.put("cycleCode", cycleCode);
		map.put("cropCode", detailBean.getCropCode());
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.MORE_SFT_URL, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();
						if(instance!=null){
							if(!response.equals("")){
								JSONObject json;
								try {
									json = new JSONObject(response);
									if(json.has("data")){
										String data = json.getString("data");
										List<LogsBean> logsBeen =JSON.parseArray(data, LogsBean.class);
										// The new logs are appended to the cycle's model list
										// before their views are added, so dataList matches the
										// rows. An empty page disables the label with "没有更多了".
										dataList.get(position).getLogs().addAll(logsBeen);
										if(logsBeen.size()>0){
											for (int i = 0; i < logsBeen.size(); i++) {
												ll.addView(createView(logsBeen.get(i)));
											}
										}else {
											tv.setEnabled(false);
											tv.setText("没有更多了");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}
	
	@OnClick(R.id.btn_monitoring)
	void realtimeMonitoring(){
		Intent intent = new Intent(instance,RealtimeMonitoringActivity.class);
		// Opens realtime monitoring for the service field's land. The button is visible only when
		// apInfo has an equipment id.
		intent.putExtra("landId",apInfo.getLandId());
		startActivity(intent);
	}

	@OnClick(R.id.btn_watch)
	void watchEquip(){
		Intent intent = new Intent(instance,RealtimeMonitoringActivity.class);
		// Same screen for the plant-info path, using sftInfo's land. The button is visible only
		// when sftInfo has an equipment number.
		intent.putExtra("landId",sftInfo.getLandId());
		startActivity(intent);
	}

	@OnClick(R.id.rl_weather)
	void getWeatherInfo() {
		Utils.startActivity(instance,WeatherInfoActivity.class);
	}

	@OnClick(R.id.ll_product)
	void clickProduct(View view){
		//是否有方案
		if (!TextUtils.isEmpty(matieralFlag) && matieralFlag.equals("1")){//有方案，跳转到产品详情
			if (!TextUtils.isEmpty(matieralId)){
				Intent intent = new Intent(this, ProductDetailActivity.class);
				intent.putExtra("matieralId",matieralId);
				startActivity(intent);
			}
		}else {//没方案，跳转到产品库
			Intent intent = new Intent(this, ProductLibActivity.class);
			startActivity(intent);
		}
		
	}

	private void getSolution(String groupId, final TextView tv) {
		// Loads the recommended plan for a log group into the given view. Empty data shows
		// "没有推荐方案".
		Map<String,String> map =new HashMap<String,String>();
		map.put("groupId", groupId);
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST, Constant.SOLUTION_URL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				proDisimis();
				
				if(instance!=null){
					if(!response.equals("")){
						JSONObject json;
						try {
							json = new JSONObject(response);
							if(json.has("data")){
								String data = json.getString("data");
								if(TextUtils.isEmpty(data)){
									tv.setText("没有推荐方案");
								}else {
									tv.setText(data);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new RequestUtil.ErrorResponseListener() {
			@Override
			public void onResponse() {
				proDisimis();
			}
		});
	}

	private View createDetail(final int position, final FieldDetailBean.DataListBean bean, final int isRecord) {
		// Builds one cycle row: its number, its name, plan details with "无" for missing values,
		// existing logs, a record button and a "more" link.
		View convertView = LayoutInflater.from(instance).inflate(R.layout.item_field_detail, null);
		
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		TextView tv_cycylename = (TextView) convertView.findViewById(R.id.tv_cycylename);
		
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_manureMode = (TextView) convertView.findViewById(R.id.tv_manureMode);
		TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
		TextView tv_fertilizer = (TextView) convertView.findViewById(R.id.tv_fertilizer);
		
		Button btn_record = (Button) convertView.findViewById(R.id.btn_record);
		LinearLayout ll_operation = (LinearLayout) convertView.findViewById(R.id.ll_operation);
		LinearLayout ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
		
		final TextView tv_more = (TextView) convertView.findViewById(R.id.tv_more);
		final TextView tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
		final TextView tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
		TextView tv_manure_plan = (TextView) convertView.findViewById(R.id.tv_manure_plan);

		// Takes the segment at this row's position from the split remarks. With remarks
		// "X$#$#$#Y", row 0 gets "X", row 1 gets "Y" and row 2 gets "无".
		tv_manure_plan.setText("用肥计划：" + getManurePlan(position));
		
		
		// Rows are numbered from 1, so position 0 shows "1".
		tv_num.setText(position+1+"");
		final String cycleName = bean.getCycleName();
		tv_cycylename.setText(cycleName);
		// A cycle named "其他" hides its plan content block.
		if(cycleName.equals("其他")){
			ll_content.setVisibility(View.GONE);
		}else {
			ll_content.setVisibility(View.VISIBLE);
		}
		String planContent = bean.getPlanContent();
		if(TextUtils.isEmpty(planContent)){
			tv_content.setText("暂无方案");
		}else {
			tv_content.setText(planContent);
		}
		String fertilizer = bean.getFertilizer();
		if(TextUtils.isEmpty(fertilizer)){
			tv_fertilizer.setText("肥料: 无");
		}else {
			tv_fertilizer.setText("肥料: "+fertilizer);
		}
		String manureMode = bean.getManureMode();
		if(TextUtils.isEmpty(manureMode)){
			tv_manureMode.setText("施肥方式: 无");
		}else {
			tv_manureMode.setText("施肥方式: "+manureMode);
		}
		String amount = bean.getAmount();
		if(TextUtils.isEmpty(amount)){
			tv_amount.setText("施肥量: 无");
		}else {
			tv_amount.setText("施肥量: "+amount);
		}
		
		ll_operation.removeAllViews();
		tv_more.setVisibility(View.GONE);
		
		// With isRecord 0 the record button is disabled and invisible, but it still takes up space
		// in the layout.
		if(isRecord==0){
			btn_record.setVisibility(View.INVISIBLE);
			btn_record.setEnabled(false);
		}
		
		List<LogsBean> logs = bean.getLogs();
		if(logs!=null&&logs.size()>0){
			tv_more.setVisibility(View.VISIBLE);
			tv_operation.setVisibility(View.VISIBLE);
			
			// The exception label appears only when the cycle reports at least one exception. It
			// is shown only for cycles that have logs.
			if(bean.getExceptionCount()>0){
				tv_exception.setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < logs.size(); i++) {
				LogsBean logsBean = logs.get(i);
				if(logsBean!=null){
					
					// Each log view is built in its own try, so one log that fails to build is
					// left out without losing the rest of the cycle.
					try {
						ll_operation.addView(createView(logsBean));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		btn_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, FarmRecordBlueToothActivity.class);
				// Opens the record screen with flag "46" and the field's land, crop and grower ids
				// plus this cycle's code. REQUEST_SFT_RECORD makes onActivityResult reload getSft.
				intent.putExtra("flag", "46");
				String landId = detailBean.getLandId();
				String cropCode = detailBean.getCropCode();
				String growerUserId = detailBean.getGrowerUserId();
				String cycleCode = bean.getCycleCode();
				intent.putExtra("landId", landId);
				intent.putExtra("cropCode", cropCode);
				intent.putExtra("growerUserId", growerUserId);
				intent.putExtra("cycleCode", cycleCode);
				
				startActivityForResult(intent, REQUEST_SFT_RECORD);
				
			}
		});
		
		final LinearLayout ll = ll_operation;
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's tag is its page counter. The first tap turns null into 1 and then
				// into 2, so the first request asks for page 2, the next for page 3, and so on.
				Object tag = v.getTag();
				if(tag ==null){//如果是空，设为 1，开始加
					v.setTag(1);
				}
				int page  = (Integer) v.getTag()+1;
				v.setTag(page);
				String cycleCode = bean.getCycleCode();
				getMoreSFT(page, cycleCode, position, (TextView) v, ll);
			}
		});
		
		
		return convertView;
	}
	
	
	
	private View createView(final LogsBean logsBean) {
		// Builds one log entry: date, recorder, type, weather, content rows with photos, a like
		// button, a toggled comment block with its own paging, and an optional recommended-plan
		// panel.
		View view = LayoutInflater.from(instance).inflate(R.layout.item_operation, null);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		final TextView tv_upload_address = (TextView) view.findViewById(R.id.tv_upload_address);
		final TextView tv_upload_date = (TextView) view.findViewById(R.id.tv_upload_date);
		TextView tv_weather = (TextView) view.findViewById(R.id.tv_weather);

		final TextView tv_command = (TextView) view.findViewById(R.id.tv_command);
		final TextView tv_recommand_plan = (TextView) view.findViewById(R.id.tv_recommand_plan);
		final LinearLayout ll_recommand_plan = (LinearLayout) view.findViewById(R.id.ll_recommand_plan);
		final TextView tv_recommand_plan_detail = (TextView) view.findViewById(R.id.tv_recommand_plan_detail);
		final LinearLayout ll_command = (LinearLayout) view.findViewById(R.id.ll_command);
		final LinearLayout ll_command_content = (LinearLayout) view.findViewById(R.id.ll_command_content);
		final TextView tv_no_command = (TextView) view.findViewById(R.id.tv_no_command);
		final Button btn_zan = (Button) view.findViewById(R.id.btn_zan);
		Button btn_command = (Button) view.findViewById(R.id.btn_command);

		Button btn_pre = (Button) view.findViewById(R.id.btn_pre);
		Button btn_next = (Button) view.findViewById(R.id.btn_next);
		
		//赞
		final String supportCount = logsBean.getSupportCount();
		btn_zan.setText("赞"+supportCount);
		// The count arrives as a string and is parsed into the Integer tag that insertSupport
		// increments. A non-numeric count throws here.
		btn_zan.setTag(Integer.valueOf(supportCount));
		
		// Support state "0" means not yet liked. Any other value locks the button.
		if(logsBean.getSupportState().equals("0")){
			btn_zan.setSelected(false);
			btn_zan.setEnabled(true);
		}else {
			btn_zan.setSelected(true);
			btn_zan.setEnabled(false);
		}

		String exceptionState = logsBean.getExceptionState();
		// Only exception state "2" shows the recommended-plan link.
		if(exceptionState!=null&&exceptionState.equals("2")){
			tv_recommand_plan.setVisibility(View.VISIBLE);
		}else {
			tv_recommand_plan.setVisibility(View.GONE);
		}
		final String groupId = logsBean.getGroupId();
		
		List<LogsBean.DataListBean> dataList = logsBean.getDataList();
		// Each content entry becomes a labelled row. The shared upload address and date views are
		// filled by the first image that carries them.
		for (int i = 0; i < dataList.size(); i++) {
			LogsBean.DataListBean dataListBean = dataList.get(i);
			View contentView = createContent(dataListBean,tv_upload_address,tv_upload_date);
			if(contentView!=null){
				ll_content.addView(contentView);
			}
		}
		
		tv_date.setText(logsBean.getFormatDate());
		tv_name.setText(logsBean.getRecorder());
		tv_type.setText(logsBean.getLogTypeName());
		tv_weather.setText(logsBean.getWeather());
		
		tv_command.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_recommand_plan.setVisibility(View.GONE);
				
				// The page is reset to 1 on every toggle tap, whether opening or closing. An
				// opened block always starts from the first page.
				pageMap.put(groupId, 1);
				if (ll_command.getVisibility() == View.VISIBLE) {
					ll_command.setVisibility(View.GONE);
				} else {
					ll_command.setVisibility(View.VISIBLE);
					if (logsBean != null) {
						getCommand(groupId, null, tv_no_command,1,ll_command_content);
					}
				}
			}
		});

		btn_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertSupport(groupId, btn_zan);
			}
		});
		
		btn_command.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputContent(groupId, null, tv_no_command,ll_command_content);
			}
		});

		btn_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry exists once the comment toggle has been tapped. At page 1 nothing
				// happens; otherwise the previous page is fetched.
				int page = pageMap.get(groupId);
				if(page==1){
					return;
				}else {
					if(logsBean!=null){
						page = page-1;
						pageMap.put(groupId, page);
						getCommand(groupId, null, tv_no_command, page,ll_command_content);
					}
				}
			}
		});
		
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances only while the current page has rows. If page 3 comes back empty, the
				// block is hidden, later next taps do nothing, and previous goes back to page 2.
				int childCount = ll_command_content.getChildCount();
				if(childCount>0){
					int page = pageMap.get(groupId);
					page = page+1;
					pageMap.put(groupId, page);
					if(logsBean!=null){
						getCommand(groupId, null, tv_no_command, page,ll_command_content);
					}
				}
			}
		});
		
		tv_recommand_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the recommended plan closes the comment block, so at most one of the two
				// panels is open at a time.
				ll_command.setVisibility(View.GONE);
				if (ll_recommand_plan.getVisibility() == View.VISIBLE) {
					ll_recommand_plan.setVisibility(View.GONE);
				} else {
					ll_recommand_plan.setVisibility(View.VISIBLE);
					getSolution(groupId, tv_recommand_plan_detail);
				}
			}
		});
		
		return view;
	}
	
	
	
	private View createContent(LogsBean.DataListBean dataListBean, TextView tv_upload_address, TextView tv_upload_date) {
		// The content type "0", "1" or "2" chooses the key label. Any other type leaves the key
		// blank, and the row still shows the text.
		LinearLayout content = new LinearLayout(instance);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		content.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout childContent1 = new LinearLayout(instance);
		childContent1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		childContent1.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tv_key = new TextView(instance);
		tv_key.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_key.setTextSize(15);
		
		TextView tv_value = new TextView(instance);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pixel margin between key and value.
		params.setMargins(5, 0, 0, 0);
		tv_value.setLayoutParams(params);
		tv_value.setTextSize(15);
		
		
		
		String contrastType = dataListBean.getContrastType();
		if(contrastType.equals("0")){//操作
			tv_key.setText("操作:");
			
		}else if (contrastType.equals("1")) {//服务地块
			tv_key.setText("服务地块:");
			
		}else if (contrastType.equals("2")) {//对照地块
			tv_key.setText("对照地块:");
		}
		
		tv_value.setText(dataListBean.getText());
		childContent1.addView(tv_key);
		childContent1.addView(tv_value);
		content.addView(childContent1);
		
		List<List<ImgsBean>> lists = dataListBean.getImgs();
		// Each inner image list becomes one block from createChild, added below the text row.
		if(lists.size()>0){
			for (int i = 0; i < lists.size(); i++) {
				List<ImgsBean> imgs = lists.get(i);
				View childContent2 = createChild(imgs,tv_upload_address,tv_upload_date);
				if(childContent2!=null){
					content.addView(childContent2);
				}
			}
		}
		return content;
	}
	
	
	private View createChild(List<ImgsBean> imgs, TextView tv_upload_address, TextView tv_upload_date) {
		// Groups one image list into a row per name type. The first pass creates the rows and
		// their click handlers; the second pass adds each image and its path to its row.
		LinearLayout content = new LinearLayout(instance);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 5, 0, 5);
		content.setLayoutParams(params);
		content.setOrientation(LinearLayout.VERTICAL);
		
		HashMap<String, LinearLayout> map = new HashMap<>();
		
		for (int i = 0; i < imgs.size(); i++) {
			ImgsBean imgsBean = imgs.get(i);
			String nameType = imgsBean.getNameType();
			String address =tv_upload_address.getText().toString();
			// The address and date are set only while they are still empty, so the first image
			// that carries a value fills each one.
			if(TextUtils.isEmpty(address)){
				tv_upload_address.setText(imgsBean.getAddress());
			}
			String time =tv_upload_date.getText().toString();
			if(TextUtils.isEmpty(time)){
				tv_upload_date.setText(imgsBean.getTime());
			}
			if(!map.containsKey(nameType)){
				LinearLayout childContent = createChildContent(nameType);
				List<String> pics = new ArrayList<String>();
				// tag_first holds the row's photo paths for the viewer. tag_second turns to "1"
				// when createImageView finds a local copy for any of them.
				childContent.setTag(R.id.tag_first, pics);
				childContent.setTag(R.id.tag_second, "0");
				
				childContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> list = (ArrayList<String>) v.getTag(R.id.tag_first);
						if(list!=null){
							Intent intent = new Intent(instance, PhotoActivity.class);
							intent.putExtra("pics", list);
							// A row that holds a local photo sends flag "0" to PhotoActivity;
							// otherwise no flag is sent.
							if(((String)v.getTag(R.id.tag_second)).equals("1")){//1表示含本地照片
								intent.putExtra("flag", "0");
							}
							startActivity(intent);
						}
					}
				});
				
				map.put(nameType, childContent);
			}
		}
		
		for (int i = 0; i < imgs.size(); i++) {
			ImgsBean imgsBean = imgs.get(i);
			String nameType = imgsBean.getNameType();
			LinearLayout child = map.get(nameType);
			
			ArrayList<String> list = (ArrayList<String>) child.getTag(R.id.tag_first);
			
			String path = imgsBean.getPath();
			// The path is added before createImageView runs, so its deferred runnable can replace
			// the entry at the image's index with a local path.
			list.add(path);
			
			child.addView(createImageView(path,imgsBean.getDataId(),imgsBean.getIndex(),child));
		}
		
		// Rows are added in HashMap iteration order, which need not match the order of name types
		// in imgs.
		for(Map.Entry<String, LinearLayout> entry :map.entrySet()){
			content.addView(entry.getValue());
		}
				
		return content;
	}
	
	private LinearLayout createChildContent(String nameType) {
		LinearLayout childContent = new LinearLayout(instance);
		childContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		childContent.setOrientation(LinearLayout.HORIZONTAL);
		childContent.setGravity(Gravity.CENTER_VERTICAL);//居中
		
		TextView tv_name = new TextView(instance);
		tv_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_name.setText(nameType);
		tv_name.setTextSize(15);
		childContent.addView(tv_name);
		return childContent;
	}

	
	private ImageView createImageView(final String path, String dataId, int index, final LinearLayout container) {
		RoundImageView iv = new RoundImageView(this);
		// The thumbnail side is the screen width divided by 5.3. On a 1080-pixel-wide screen that
		// is 203 pixels, with a 10dp margin on the top, right and bottom.
		int px = (int) (getResources().getDisplayMetrics().widthPixels/5.3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
		int margin = Utils.dip2px(this, 10);
		params.setMargins(0, margin, margin, margin);
		iv.setLayoutParams(params);
		
		iv.setImageResource(R.drawable.default_pic);
		
		// A local file recorded for this upload and index takes priority over the remote path.
		String imgPath = getPath(dataId,index);

        final ImageView finalIv = iv;
        final int finalPx = px;
        final String finalImgPath = imgPath;
        final int finalIndex = index;
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(finalImgPath)){
					if(!TextUtils.isEmpty(path)){
						// With no local file, only paths containing "http" are loaded through the
						// image loader. Any other path keeps the placeholder.
						if(path.contains("http")||path.contains("https")){
							imageLoader.displayImage(path, finalIv, options);
						}
					}
				}else {
					// Marks the row as holding a local photo and puts the local path into the
					// viewer list at this image's index.
					container.setTag(R.id.tag_second, "1");
					ArrayList<String> list = (ArrayList<String>) container.getTag(R.id.tag_first);
					if(list==null){
						list = new ArrayList<String>();
					}
					list.set(finalIndex, finalImgPath);
					
					// The first decode reads only the dimensions. The second decode uses a sample
					// size computed for the thumbnail size so that the full image is never loaded.
					BitmapFactory.Options options = new  BitmapFactory.Options();
			    	options.inJustDecodeBounds= true;
			    	BitmapFactory.decodeFile(finalImgPath, options);		    	
			    	options.inJustDecodeBounds = false;
			    	options.inSampleSize = caculateInSampleSize(options,finalPx, finalPx);
					
			    	Bitmap bitmap = BitmapFactory.decodeFile(finalImgPath, options);
			    	finalIv.setImageBitmap(bitmap);
				}
			}
		};

        // Runs later on mHandler's looper, after the caller has attached the view and added the
        // path to the row's list.
        mHandler.post(runnable);
		
		return iv;
	}
	
	private ImageView createImageView(String path, String dataId, int index, FlowLayout container) {
		// Does the same work for a FlowLayout container, decoding at once at a fixed 60dp size.
		ImageView iv = new ImageView(instance);
		int px = Utils.dip2px(instance, 60);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
		params.setMargins(0,  10, 10, 10);
		iv.setLayoutParams(params);
		
		iv.setImageResource(R.drawable.default_pic);
		
		String imgPath = getPath(dataId,index);
		if(TextUtils.isEmpty(imgPath)){
			if(!TextUtils.isEmpty(path)){
				if(path.contains("http")||path.contains("https")){
					imageLoader.displayImage(path, iv, options);
				}
			}
		}else {
			container.setTag(R.id.tag_second, "1");
			ArrayList<String> list = (ArrayList<String>) container.getTag(R.id.tag_first);
			if(list==null){
				list = new ArrayList<String>();
			}
			list.set(index, imgPath);
			
			BitmapFactory.Options options = new  BitmapFactory.Options();
	    	options.inJustDecodeBounds= true;
	    	BitmapFactory.decodeFile(imgPath, options);		    	
	    	options.inJustDecodeBounds = false;
	    	options.inSampleSize = caculateInSampleSize(options,px, px);
			
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
			iv.setImageBitmap(bitmap);
		}
		return iv;
	}
	
	public static final int caculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // A zero requested size returns 1 before any division happens.
        if (rqsW == 0 || rqsH == 0) {
            return 1;
        }

        // Uses the smaller of the two rounded ratios. A 4000×3000 image requested at 200×200 gives
        // a width ratio of 20 and a height ratio of 15, so 15 is returned; an image no larger than
        // the request keeps 1.
        if (height > rqsH || width > rqsW) {
            final int heightRatio = Math.round((float) height / (float) rqsH);
            final int widthRatio = Math.round((float) width / (float) rqsW);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
	
	/**
	 * Cache of local photo paths keyed by upload id, with each list indexed by image index.
	 * queryPathFromLocal fills it from the database.
	 */
	private Map<String,ArrayList<String>> picMap = new HashMap<String,ArrayList<String>>();
	
	private String getPath(String uploadId, int indexId) {
		// Uses the cached entry when present and non-null; otherwise it asks the database. A path
		// with no file on disk comes back as "", which makes callers fall back to the remote
		// image.
		String path;
		if(picMap.containsKey(uploadId)){
			ArrayList<String> picList = picMap.get(uploadId);
			
			if(picList.size()>indexId && picList.get(indexId) != null){
				path = picList.get(indexId);
			}else {
				path = queryPathFromLocal(uploadId, indexId, picList);
			}
		}else {
			path = queryPathFromLocal(uploadId, indexId,null);
		}
		
		File file = new File(path);
		if(!file.exists()){
			path = "";
		}
		return path;
	}
	
	/**
	 * Reads the stored path for one upload index. A non-empty result is put at indexId in the
	 * cached list, and the list is stored back into picMap.
	 */
	private String queryPathFromLocal(String uploadId, int indexId,ArrayList<String> picList) {
		String imgPath="";
		TempDao tempDao = new TempDao(instance);
		// A new DAO is created for each lookup, and only the first matching row is used.
		ArrayList<TempBean> tempBeanArrayList = tempDao.queryTemp(indexId, uploadId);
		if(tempBeanArrayList!=null&&tempBeanArrayList.size()>0){
			TempBean tb = tempBeanArrayList.get(0);
			imgPath = tb.getImg_url();
			if(!TextUtils.isEmpty(imgPath)){
				   if(picList==null){
					   picList = new ArrayList<String>();
				   }
				   // The list is padded with nulls up to the index. Index 2 on an empty list gives
				   // [null, null, path], and getPath treats the null slots as not yet looked up.
				   while (picList.size() <= indexId) {
					   picList.add(null);
				   }
				   picList.set(indexId,imgPath);
				   picMap.put(uploadId, picList);
			   }
		}
		return imgPath;
	}
	
	private View createCommandView(CommandBean bean) {
		// A comment row shows the creator description, "评论: " and the note, with the date string
		// beneath.
		View convertView = LayoutInflater.from(instance).inflate(R.layout.item_command, null);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_date.setText(bean.getCreateDateStr());
		tv_content.setText(bean.getCreatorDesc()+"评论: "+bean.getCommentNote());
		return convertView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 reload whatever the result, scrolling to the top first. The plant-info
		// reload also resets "more" paging.
		if(requestCode==REQUEST_SFT_RECORD){//服务田
			if(cropBean!=null){
				sv.scrollTo(0, 0);
				getSft(cropBean.getApFormId());
			}
		}else if (requestCode==REQUEST_PLANT_INFO_RECORD){//种植日记
			if(cropBean!=null){
				pageIndex = 0;
				morePageMap.clear();
				sv.scrollTo(0, 0);
				getPlantInfo(cropBean.getLandId(),cropBean.getCropCode());
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode ==3){//上传插牌返回后  重新加载数据
			tv_location.performClick();
		}
	}
	@OnClick(R.id.btn_pre)
	void click_pre(){
		// commandPage is shared by the comment and location modes. selectType picks the endpoint,
		// and page 1 is the lower bound.
		if(commandPage==1){
			return;
		}else {
			if(selectType==0){
				if(detailBean!=null){
					commandPage--;
					getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage,null);
				}
			}else if(selectType == 3){
				if(cropBean!=null){
					commandPage--;
					getLoction(cropBean.getApFormId(), lv_command, tv_no_command, commandPage,null);
				}
			}

		}
	}

	@OnClick(R.id.btn_next)
	void click_next(){
		// Advances only while the current page holds rows, so an empty page stops further paging.
		// Each mode checks its own adapter.
		if (selectType==0){//评论
			if (commandAdapter!=null ){
				List<CommandBean> commands = commandAdapter.getCommands();
				if(commands.size()>0){
					if(detailBean!=null){
						commandPage++;
						getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage,null);
					}
				}
			}
		}else if(selectType ==3){//插牌
			if(loctionAdapter !=null){
				List<LoctionBean> loctlist = loctionAdapter.getCommands();
				if (loctlist.size()>0){
					if(cropBean!=null){
						commandPage++;
						getLoction(cropBean.getApFormId(), lv_command, tv_no_command, commandPage,null);
					}
				}
			}
		}
	}
	@BindView(R.id.rg)
	RadioGroup radioGroup;
	@OnClick(R.id.tx_command)
	void click_tx_command() {
		// Switches the shared list to comments, starting from page 1. The adapter is cleared so
		// that rows from the other mode do not stay visible during loading.
		selectType =0;
		ll_command.setVisibility(View.VISIBLE);
		if(detailBean!=null){
			commandPage = 1;
			tv_no_command.setText("没有更多评论了");
			lv_command.setAdapter(null);
			getCommand(detailBean.getApId(), lv_command, tv_no_command, commandPage,null);
		}
	}
	@OnClick(R.id.tv_location)
	void tv_location() {
		// Switches the shared list to location records, starting from page 1, with its own
		// empty-state text.
		selectType =3;
		ll_command.setVisibility(View.VISIBLE);
		if(cropBean!=null){
			commandPage = 1;
			lv_command.setAdapter(null);
			tv_no_command.setText("没有更多插牌数据了");
			getLoction(cropBean.getApFormId(), lv_command, tv_no_command, commandPage,null);
		}
	}

	/**
	 * 插牌数据
	 */
	private void getLoction(String apId, final ListView lv, final TextView tv, final int page, final LinearLayout	ll_command_content) {
		proShow();
		// Requests 3 location records per page for the apId.
		RequestUtil.requestString(instance, Constant.PlangetPosition+"?apId="+apId+"&page="+page+"&rows=3",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();

						if(instance!=null){
							if(!response.equals("")){
								JSONObject json;
								try {
									json = new JSONObject(response);
									if(json.has("data")){
										// The records are nested under data.list. Only the
										// page-level list is handled; a null lv updates nothing.
										String data = json.getJSONObject("data").getString("list");
										if(!TextUtils.isEmpty(data)){
											List<LoctionBean> backLists =JSON.parseArray(data, LoctionBean.class);
											if(lv!=null){//记录日记页面
												if (backLists != null) {
													// The adapter gets this activity as its delete
													// callback, which leads to deleteLoction and the
													// confirmation dialog.
													loctionAdapter = new LoctionAdapter(backLists,RecordOrDiaryActivity.this,userId,RecordOrDiaryActivity.this);
													lv.setAdapter(loctionAdapter);
													if(backLists.size()>0){
														tv.setVisibility(View.GONE);
														lv.setVisibility(View.VISIBLE);
													}else{
														lv.setVisibility(View.GONE);
														tv.setVisibility(View.VISIBLE);
													}
												}else{
													lv.setVisibility(View.GONE);
													tv.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});
	}

	@OnClick(R.id.btn_command)
	void click_command(){
		if(detailBean!=null){
			// Comments at page level target the field's apId, and the target is the shared comment
			// list.
			inputContent(detailBean.getApId(), lv_command, tv_no_command,null);
		}
	}

	@OnClick(R.id.btn_zan)
	void click_zan(){
		if(detailBean!=null){
			// Likes at page level use the field's apId together with the header like button.
			insertSupport(detailBean.getApId(), btn_zan);
		}

	}


	@OnClick(R.id.btn_input)
	public void click6() {
		// Posts to the target recorded by inputContent. Nothing is posted without detailBean or a
		// recorded group id, and the bar still closes and clears either way.
		String content = et_input.getText().toString();
		if(detailBean!=null&&!TextUtils.isEmpty(temp_group_id)){
			insertCommand(temp_group_id,content, lv,tv,ll);
		}
		et_input.setText("");
		rl_input.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
	}

	@OnClick(R.id.rl_more_share)
	public void clickShare() {
		Utils.startActivity(instance, ShareMoreActivity.class);
	}
	public void proShow() {
		// One dialog serves every request. The checks stop it from being shown or dismissed twice,
		// but the first response to arrive hides it even while another request is still pending.
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	public void proDisimis() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing instance makes callbacks that arrive later skip all view updates.
		instance = null;
	}


	private  String getManurePlan(int postion){
		// Returns "无" for empty remarks or when the position has no segment. The split uses the
		// escaped separator, and an index past the end is caught.
		String s = "无";
		if("".equals(sftInfRemarks)){
			return s;
		}
		try {
		String[] plan = sftInfRemarks.split("\\$#\\$#\\$#");

			s = plan[postion];
		}catch (Exception e){

		}
		return s;
	}

	@Override
	public void deleteLoction(final LoctionBean loctionBean) {
		showdeleteLoctionDialog(loctionBean);
	}
	protected void showdeleteLoctionDialog(final LoctionBean loctionBean) {

		// The dialog can close only through its two buttons. The confirm button hands the bean and
		// the dialog to deleteLoction.
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		final android.app.AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
		dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
		TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
		TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
		TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
		tv_content.setText("确定删除该条插排记录");
		dialog.setContentView(dialogView);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteLoction(loctionBean,dialog);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	private void deleteLoction(final LoctionBean loctionBean, final Dialog dialog) {
		// Posts the record id with status "1". The adapter row is removed only when the response's
		// status reads "true".
		Map<String,String> map =new HashMap<String,String>();
		map.put("id", loctionBean.getId());
		map.put("status", "1");
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.Plan_DELETE, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						proDisimis();

						if(instance!=null){
							if(!response.equals("")){
								JSONObject json;
								try {
									json = new JSONObject(response);
									if(json.has("status")){
										String state = json.getString("status");
										if(state.equals("true")){
											loctionAdapter.removeCommand(loctionBean);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The dialog closes once a non-empty response has been handled,
								// whatever its content. The error callback also closes it.
								dialog.dismiss();
							}
						}

					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						dialog.dismiss();
						proDisimis();
					}
				});
	}


	/**
	 * 切换布局
	 */
	private void viewChange(int temp) {
		// In-temple value 0 hides the right-hand panel and the comment tab; 1 or 2 shows them. Any
		// other value is treated like 0.
		boolean isShow = false;
		if(0 ==temp){//待种
			isShow = false;
		}else if(1 ==temp){//在田
			isShow = true;
		}else if(2 ==temp){//已采
			isShow = true;
		}

		ll_command_parent.setVisibility(View.VISIBLE);

		if (isShow){
			llRight.setVisibility(View.VISIBLE);
			tvCommand.setVisibility(View.VISIBLE);
		}else {
			llRight.setVisibility(View.GONE);
			tvCommand.setVisibility(View.GONE);
		}

		// Role "20" hides both of them whatever the crop state.
		if ("20".equals(currentRole)){
			llRight.setVisibility(View.GONE);
			tvCommand.setVisibility(View.GONE);
		}
	}



}
