/*
 * Shows the gateways of the user stored under userId in SPUtils as groups of an expandable list,
 * and loads each gateway's devices only when its group is opened. getData fetches the gateway
 * list, fills childLists with one empty list per gateway and builds the adapter; a group click
 * then calls getChildData, which fills that gateway's slot. A long press on a group row opens a
 * dialog that can join the network, rename or unbind the gateway. Joining drives a countdown
 * through a shared Timer, a TimerTask and the handler, and the timer is also the lock that
 * onDestroy takes when it cancels everything. Device edits from another screen come back through
 * onActivityResult and are sent to the server by updateDevice, and every request shows the shared
 * progress dialog first and hides it in both its reply and error callbacks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyExpandableAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.GatewayBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayManagerActivity extends BaseActivity {
    /**
     * Request code for starting AddGatewayActivity, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x001;
    /**
     * Request code whose OK result carries a crop extra and a refresh flag for one device; in this
     * class it is only read in onActivityResult.
     */
    public static final int DEVICE_REQUEST = 0X002;
    @BindView(R.id.listview)
    ExpandableListView mListView;
    @BindView(R.id.ll_no_device)
    LinearLayout ll_no_device;
    private MyExpandableAdapter adapter;
    private List<GatewayBean> groupList = new ArrayList<>();
    private List<DeviceBean> childList = new ArrayList<>();
    /**
     * One device list per gateway, at the same index as in groupList; getChildData replaces
     * entries with set, so a slot must exist before its group is opened, which initChild ensures.
     */
    private List<List<DeviceBean>> childLists = new ArrayList<>();
    private CustomProgressDialog mProgress;
    private GatewayManagerActivity instance;
    private EditText et_input;
    /**
     * Runs the join countdown and also serves as the lock around task and instance, shared by
     * countdown60s, the handler and onDestroy.
     */
    private final Timer timer = new Timer();
    /**
     * The running countdown task, or null when none runs; countdown60s schedules a new one only
     * while it is null.
     */
    private TimerTask task;
    private String userId;
    private static final int JISHI = 0;
    /**
     * Seconds left to show; the handler lowers it once per tick and sets it back to 60 when the
     * count ends.
     */
    private int timeUptoDwon = 60;//定时60秒
    /**
     * Action views of the most recent gateway dialog; the countdown updates whichever dialog
     * assigned them last.
     */
    private TextView tv1, tv2, tv3;
    /**
     * The most recent gateway dialog, which the countdown and the join and unbind replies dismiss.
     */
    private AlertDialog groupDialog = null;
    /**
     * Gets one JISHI message per timer tick and updates the join label, keeping all three actions
     * disabled and the dialog from closing on an outside touch while the count runs. Traced from
     * 60: the first tick shows 入网(60)S and leaves 59; the tick that shows 0 leaves -1, which at
     * once restores the label and buttons, cancels the task under the timer lock, closes the
     * dialog and resets the count to 60, about 61 seconds after the countdown started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == JISHI) {
                tv1.setText("入网(" + timeUptoDwon + ")S");
                --timeUptoDwon;
                tv1.setEnabled(false);
                tv2.setEnabled(false);
                tv3.setEnabled(false);
                groupDialog.setCanceledOnTouchOutside(false);
                if (timeUptoDwon < 0) {
                    tv1.setText("入网");
                    tv1.setEnabled(true);
                    tv2.setEnabled(true);
                    tv3.setEnabled(true);
                    // task is cleared under the same lock that countdown60s checks, so the next
                    // successful join reply can schedule a fresh task.
                    synchronized (timer) {
                        task.cancel();
                        task = null;
                    }
                    groupDialog.dismiss();
                    timeUptoDwon = 60;
                }
            }
        }
    };

    /**
     * Starts the one-second ticks behind the join countdown on a separate thread that takes the
     * timer lock. If a task is already running nothing new is scheduled, so a second join reply
     * during a count does not add a second stream of ticks.
     */
    private void countdown60s() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (timer) {
                    // No countdown once the screen is gone: its timer is cancelled then.
                    if (task == null && instance != null) {
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // The tick runs on the Timer's thread, so it only sends a message
                                // and leaves all view updates to the handler.
                                Message message = handler.obtainMessage();
                                message.what = JISHI;
                                handler.sendMessage(message);
                            }
                        };
                        // First tick after one second, then one tick per second.
                        timer.schedule(task, 1000, 1000);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        // instance is set before binding and loading because every later call uses it as the
        // Context; onDestroy clears it again.
        instance = this;
        ButterKnife.bind(instance);
        initData();
    }

    private void initData() {
        initProgress();
        // The stored user id, or an empty string when none is saved, is sent with every request.
        userId = SPUtils.get(instance, "userId", "").toString();
        getData();
    }

    /**
     * Loads the devices of gateway num into slot potision of childLists and then hands all the
     * lists to the adapter. Only page 1 is requested. The reply counts only when status is the
     * string "1" and a list key exists; an empty or missing list shows a toast and leaves the slot
     * unchanged, and a JSON error is only printed.
     */
    public void getChildData(final int potision, String num) {
        Map<String, String> params = new HashMap<>();
        params.put("gateWayId", num);
        params.put("currentPage", "1");
        params.put("userid", userId);
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST,
                Constant.ZIGBEE_LIST_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                if (result.getString("status").equals("1") && result.has("list")) {
                                    String list = result.getString("list");
                                    List<DeviceBean> deviceBeanList = JSON.parseArray(list, DeviceBean.class);
                                    if (deviceBeanList != null && deviceBeanList.size() > 0 && instance != null) {
                                        // set, not add: initChild already created this slot, so
                                        // the index has to exist in childLists.
                                        childLists.set(potision, deviceBeanList);
                                        adapter.updataChilds(childLists);
                                    } else {
                                        Utils.showToast(instance, "此网关下暂无设备!");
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

    /**
     * Fetches the user's gateways. The params travel inside the URL as GATEWAY_URL, then an equals
     * sign, then the JSON text of the map, whose key order is not fixed; the other gateway calls
     * build their URLs the same way.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "listUserGateway");
        params.put("user_id", userId);
        JSONObject jsb = new JSONObject(params);
        proShow();
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                // Code 1 with non-empty data rebuilds the list and its listeners;
                                // any other code shows the placeholder and the server's msg. A
                                // code 1 reply with empty data changes nothing on screen.
                                if (code == 1) {
                                    String data = result.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        groupList = JSON.parseArray(data, GatewayBean.class);
                                        if (groupList != null && groupList.size() > 0) {
                                            mListView.setVisibility(View.VISIBLE);
                                            ll_no_device.setVisibility(View.GONE);
                                            // The child slots must exist before the adapter is
                                            // built, because the adapter receives childLists and
                                            // getChildData writes into it by index.
                                            initChild();
                                            adapter = new MyExpandableAdapter(instance,
                                                    groupList, childLists);
                                            mListView.setAdapter(adapter);
                                            mListView.setGroupIndicator(null);
                                            // Returning false lets the list expand or collapse as
                                            // usual; devices are fetched only when a closed group
                                            // is clicked, so each opening asks the server again.
                                            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                @Override
                                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                    if (!parent.isGroupExpanded(groupPosition)) {//是否已经打开
                                                        String num = groupList.get(groupPosition).getGatewayNo();
                                                        getChildData(groupPosition, num);
                                                    }
                                                    return false;
                                                }
                                            });
                                            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                @Override
                                                public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, long id) {
                                                    // Only a row whose child tag is -1 opens the gateway
                                                    // dialog, with the position taken from its group
                                                    // tag; returning true consumes every long press, so
                                                    // other rows do nothing.
                                                    if ((int) view.getTag(R.layout.expandlist_child) == -1) {
                                                        int groupPosition = (int) view.getTag(R.layout.expandlist_group);
                                                        showGroupDig(groupPosition);
                                                    }
                                                    return true;
                                                }
                                            });
                                        } else {
                                            // An empty gateway list shows the placeholder and
                                            // hides the list view.
                                            ll_no_device.setVisibility(View.VISIBLE);
                                            mListView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    ll_no_device.setVisibility(View.VISIBLE);
                                    Utils.showToast(instance, msg);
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

    /**
     * Inserts one empty list at each index from 0 to n-1, so the first n slots of childLists are
     * empty and line up with the n gateways.
     */
    private void initChild() {
        for (int i = 0; i < groupList.size(); i++) {
            childLists.add(i, new ArrayList<DeviceBean>());
        }
    }

    @OnClick(R.id.btn_exit)
    void exit() {
        // Goes through onBackPressed so the exit button and the back key set the same result.
        GatewayManagerActivity.this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen always reports OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.btn_add)
    void add() {
        Intent intent = new Intent(instance, AddGatewayActivity.class);
        // An OK result from adding a gateway reloads the list.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getData();
            }
        } else if (requestCode == DEVICE_REQUEST) {
            // The adapter's group and child tags pick the device being edited, and the crop
            // extra's values are written straight onto that list entry before anything is sent.
            if (resultCode == RESULT_OK) {
                boolean isChange = false;
                int groupPosition = adapter.getgroupTag();
                int childPosition = adapter.getchildTag();
                DeviceBean afterDean = adapter.getDevices(groupPosition).get(childPosition);
                CropBean cropBean = (CropBean) data.getSerializableExtra("crop");
                boolean isRefresh = data.getBooleanExtra("refresh", false);
                // Without a crop extra nothing is changed, but the refresh flag is still applied.
                if (cropBean != null) {
                    String cropId = cropBean.getCropId() + "";
                    String landId = cropBean.getLandId();
                    String cropName = cropBean.getCropName();
                    String landName = cropBean.getLandName();
                    String province = cropBean.getProvince();
                    // This local userId shadows the field and becomes the device's owner id.
                    String userId = cropBean.getUserId();
                    String provinceId = cropBean.getProvinceId();
                    String id = cropBean.getId();
                    if (!TextUtils.isEmpty(cropId)) {
                        // A cropId of "-1" updates only the land fields and the province (from
                        // provinceId), leaving the crop, owner and apid fields as they were.
                        if (!cropId.equals("-1")) {
                            afterDean.setCropid(cropId);
                            afterDean.setCrop_name(cropName);
                            afterDean.setLand_id(landId);
                            afterDean.setLand_name(landName);
                            afterDean.setProvince(provinceId);
                            afterDean.setOwnUserId(userId);
                            afterDean.setApid(id);
                            isChange = true;
                        } else {
                            afterDean.setLand_id(landId);
                            afterDean.setLand_name(landName);
                            afterDean.setProvince(provinceId);
                            isChange = true;
                        }
                    }
                }
                // refresh reloads the whole gateway list, and a change is also sent to the server
                // for the chosen device.
                if (isRefresh) {
                    getData();
                }
                if (isChange) {
                    updateDevice(groupPosition, childPosition, afterDean);
                }
            }
        }
    }

    /**
     * Builds the long-press dialog for the gateway at position and stores it and its three action
     * views in fields, so the countdown handler and the join and unbind replies can reach them.
     * The content view is set after show, and an outside touch closes the dialog until a countdown
     * starts.
     */
    private void showGroupDig(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        groupDialog = builder.create();
        groupDialog.setCanceledOnTouchOutside(true);
        groupDialog.show();
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.gateway_dialog, null);
        tv1 = (TextView) dialogView.findViewById(R.id.tv1);
        tv2 = (TextView) dialogView.findViewById(R.id.tv2);
        tv3 = (TextView) dialogView.findViewById(R.id.tv3);
        groupDialog.setContentView(dialogView);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gateway whose online flag is the string "0" is not joined; the dialog closes
                // with a toast instead.
                if (groupList.get(position).getGatewayisOnline().equals("0")) {
                    Utils.showToast(instance, "您的网关已断开连接，请先检查网关是否出现异常!");
                    groupDialog.dismiss();
                } else {
                    inNet(position);
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDig(position);
                groupDialog.dismiss();
            }
        });
        // Unbinding needs a second confirmation: btn_dialog_shop confirms and calls unBindZigbee,
        // while btn_dialog_pay only closes.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
                TextView textView = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
                textView.setText("是否确定解绑");
                dialog.setContentView(dialogView);
                dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unBindZigbee(position);
                    }
                });
                dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Asks for a new gateway name, reusing the delete-dialog layout with its title and input shown
     * and its message hidden. An empty name keeps the dialog open with a toast; a non-empty one
     * goes to renameGateway together with the gateway number.
     */
    private void showRenameDig(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //解决dialog弹出页面键盘无法弹出的问题
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("请输入设备名");
        et_input = (EditText) dialogView.findViewById(R.id.et_dialog);
        et_input.setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.tv_dialog_content).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_input.getText().toString();
                String id = groupList.get(position).getGatewayNo();
                if (!TextUtils.isEmpty(name)) {
                    renameGateway(id, name);
                    dialog.dismiss();
                } else {
                    Utils.showToast(instance, "设备名不能为空!");
                }
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A one-shot local Timer, separate from the countdown timer, waits 200 ms, cancels itself
        // and posts showKeyboard to the handler, so focus and the keyboard are handled on the main
        // thread after the dialog has been shown.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                });
            }
        }, 200);
    }

    /**
     * Does nothing until a rename dialog has set et_input.
     */
    private void showKeyboard() {
        if (et_input != null) {
            //设置可获得焦点
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            //请求获得焦点
            et_input.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) et_input
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }

    /**
     * Renames gateway id on the server. Only the name is URL-encoded before it goes into the JSON
     * text of the URL. On code 1 it reloads the gateway list with getData; other codes show the
     * server's msg.
     */
    private void renameGateway(String id, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "updateGateway");
        params.put("user_id", userId);
        params.put("gateway_no", id);
        params.put("gateway_name", Utils.toURLEncoded(name));
        JSONObject jsb = new JSONObject(params);
        proShow();
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                if (code == 1) {
                                    Utils.showToast(instance, "更改网关名称成功!");
                                    getData();
                                    adapter.updataGroup(groupList);
                                } else {
                                    Utils.showToast(instance, msg);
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

    /**
     * Sends the join command for the gateway at position. Success starts the 60-second countdown
     * on the dialog, which is still open; a failure code closes that dialog and shows the server's
     * msg as a long toast.
     */
    private void inNet(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "netinGateway");
        params.put("user_id", userId);
        params.put("gateway_no", groupList.get(position).getGatewayNo());
        JSONObject jsb = new JSONObject(params);
        proShow();
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                if (code == 1) {
                                    Utils.showToast(instance, "下发指令入网成功!");
                                    countdown60s();
                                } else {
                                    groupDialog.dismiss();
                                    Utils.showToastLong(instance, msg);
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

    /**
     * Unbinds the gateway at position; on code 1 it closes the last gateway dialog and reloads the
     * list, otherwise it shows msg.
     */
    private void unBindZigbee(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "unbindGateway");
        params.put("user_id", userId);
        params.put("gateway_no", groupList.get(position).getGatewayNo());
        JSONObject jsb = new JSONObject(params);
        proShow();
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                if (code == 1) {
                                    groupDialog.dismiss();
                                    Utils.showToast(instance, "解绑成功!");
                                    getData();
                                    adapter.updataGroup(groupList);
                                } else {
                                    Utils.showToast(instance, msg);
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

    /**
     * Takes device id off the network. On code 1 the entry at childPostion is removed from that
     * gateway's slot and all the lists go to the adapter, using the indices as they were passed
     * when the call was made.
     */
    public void offLine(final int groupPosition, final int childPostion, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "offnetEquip");
        params.put("user_id", userId);
        params.put("equipment_no", id);
        JSONObject jsb = new JSONObject(params);
        proShow();
        RequestUtil.requestString(instance, Constant.GATEWAY_URL + "=" + jsb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(s.toString());
                                int code = result.getInt("code");
                                String msg = result.getString("msg");
                                if (code == 1) {
                                    Utils.showToast(instance, "离网成功!");
                                    childLists.get(groupPosition).remove(childPostion);
                                    adapter.updataChilds(childLists);
                                } else {
                                    Utils.showToast(instance, msg);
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

    /**
     * Sends a device's fields to UPDATE_DEVICE_URL as query parameters. Null name, land, crop,
     * battery and owner values become empty strings first, so the URL does not carry the text null
     * for those five. Only equipName is URL-encoded, and apid is added only when it is non-empty.
     */
    public void updateDevice(final int groupPosition, final int childPosition, DeviceBean afterBean) {
        String id = afterBean.getId();
        String equipName = afterBean.getEquip_name();
        String landId = afterBean.getLand_id();
        String cropid = afterBean.getCropid();
        String battery = afterBean.getBattery();
        String ownUserId = afterBean.getOwnUserId();

        if (equipName == null) {
            equipName = "";
        }
        if (landId == null) {
            landId = "";
        }
        if (cropid == null) {
            cropid = "";
        }
        if (battery == null) {
            battery = "";
        }
        if (ownUserId == null) {
            ownUserId = "";
        }
        proShow();
        String url = Constant.UPDATE_DEVICE_URL + "?id=" + id + "&equipName=" + Utils.
                toURLEncoded(equipName) + "&landId=" + landId + "&cropid=" + cropid +
                "&battery=" + battery + "&ownUserId=" + ownUserId;
        if (!TextUtils.isEmpty(afterBean.getApid())) {
            url = url + "&apid=" + afterBean.getApid();
        }
        RequestUtil.requestString(instance, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        // An empty reply counts as failure. With status "1" six fields are copied
                        // onto the adapter's entry at the given positions, the list is redrawn and
                        // RESULT_OK is set; another status shows msg or a default failure text; a
                        // reply with no status is ignored.
                        if (s.equals("") && instance != null) {
                            Utils.showToast(instance, "修改失败");
                        } else {
                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.has("status")) {
                                    if (json.getString("status").equals("1")) {
                                        adapter.getDevices(groupPosition).get(childPosition).setEquip_name(afterBean.getEquip_name());
                                        adapter.getDevices(groupPosition).get(childPosition).setLand_id(afterBean.getLand_id());
                                        adapter.getDevices(groupPosition).get(childPosition).setCropid(afterBean.getCropid());
                                        adapter.getDevices(groupPosition).get(childPosition).setLand_name(afterBean.getLand_name());
                                        adapter.getDevices(groupPosition).get(childPosition).setCrop_name(afterBean.getCrop_name());
                                        adapter.getDevices(groupPosition).get(childPosition).setOwnUserId(afterBean.getOwnUserId());
                                        adapter.notifyDataSetChanged();
                                        setResult(RESULT_OK);
                                    } else {
                                        if (instance != null) {
                                            if (json.has("msg") && !TextUtils.isEmpty(json.getString("msg"))) {
                                                Utils.showToast(instance, json.getString("msg"));
                                            } else {
                                                Utils.showToast(instance, "修改失败");
                                            }
                                        }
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

    /**
     * Back and outside touches cannot cancel it, so it stays up until a reply or error callback
     * hides it; it must exist before proShow, which skips a null dialog.
     */
    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
    }

    /**
     * Shows the dialog only if it is not already up. Overlapping requests share this one dialog,
     * so the first reply to arrive hides it.
     */
    public void proShow() {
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
        // Cleared so that reply callbacks which check instance skip their UI work after destroy,
        // and a join reply that comes later starts no countdown on the cancelled timer.
        synchronized (timer) {
            instance = null;
            timer.cancel();
        }
        // Drops queued countdown ticks and any pending keyboard post, so none of them reach the
        // views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
