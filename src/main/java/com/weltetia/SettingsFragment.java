/*
 * Settings screen: toggles are loaded from preferences on resume and written back when changed.
 * Dialogs let the user pick the hotel distance filter, clear the map cache and clear the search
 * histories. Changing the last-minute reminder toggle also sends a register or cancel request. A
 * nonzero server status or a network error reverts both the toggle and its stored preference. The
 * auto swap image setting is also copied into a static field that other code can read.
 */
package com.weltetia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.listener.QOnClickListener;
import com.weltetia.model.FlightCityHistory;
import com.weltetia.model.FlightForeignCityHistory;
import com.weltetia.model.HotelCityHistory;
import com.weltetia.model.HotelKeywordHistory;
import com.weltetia.model.LastMinCityHistory;
import com.weltetia.model.PositionHistory;
import com.weltetia.net.NetworkParam;
import com.weltetia.net.Request;
import com.weltetia.net.ServiceMap;
import com.weltetia.utils.BaseFragment;
import com.weltetia.utils.CheckUtils;
import com.weltetia.utils.DataUtils;
import com.weltetia.utils.QArrays;
import com.weltetia.utils.dlg.AlertDialog;
import com.weltetia.utils.inject.From;
import com.weltetia.view.ItemLayout;
import com.weltetia.view.OnOffButton;
import com.weltetia.view.SeekBarNode;
import com.weltetia.view.SingleSeekBar;
import com.zaltavel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingsFragment extends BaseFragment implements OnOffButton.OnCheckedChangeListener {

    @From(R.id.oo_btn1)
    private OnOffButton autoSwapImageToggle;

    /**
     * Static copy of the "autoSwapImage" preference, updated here in onResume and
     * onCheckedChanged.
     */
    public static boolean autoSwapImage;

    @From(R.id.oo_btn3)
    private OnOffButton lastminRemindToggle;

    @From(R.id.oo_btn4)
    private OnOffButton pushToggle;

    @From(R.id.tv_push_tip)
    private TextView tvPushTips;

    // 酒店按距离排序
    private List<SeekBarNode> nodes;
    /**
     * Parallel to DISTANCE_TEXTS by index, e.g. 3000 pairs with "3KM内", and 0 is the no-limit
     * entry. Both arrays must keep the same length and order, because nodes are built by index and
     * the dialog maps the stored value back through indexOf.
     */
    public static final int[] DISTANCE_VALUES = new int[] { 0, 3000, 5000, 10000 };
    public static final String[] DISTANCE_TEXTS = new String[] { "不限", "3KM内", "5KM内", "10KM内" };

    @From(R.id.itemHotelDistance)
    private ItemLayout itemHotelDistance;
    @From(R.id.itemClearMapCache)
    private ItemLayout itemClearMapCache;
    @From(R.id.itemClearSearchHistory)
    private ItemLayout itemClearSearchHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleBar("设置", true);
        autoSwapImageToggle.setOnCheckedChangeListener(this);
        lastminRemindToggle.setOnCheckedChangeListener(this);
        pushToggle.setOnCheckedChangeListener(this);

        itemHotelDistance.setOnClickListener(new QOnClickListener(this));
        itemClearMapCache.setOnClickListener(new QOnClickListener(this));
        itemClearSearchHistory.setOnClickListener(new QOnClickListener(this));

        // The four nodes are built in array order, so a node's position equals its index in
        // DISTANCE_VALUES.
        nodes = new ArrayList<SeekBarNode>();
        nodes.add(new SeekBarNode(DISTANCE_VALUES[0], DISTANCE_TEXTS[0]));
        nodes.add(new SeekBarNode(DISTANCE_VALUES[1], DISTANCE_TEXTS[1]));
        nodes.add(new SeekBarNode(DISTANCE_VALUES[2], DISTANCE_TEXTS[2]));
        nodes.add(new SeekBarNode(DISTANCE_VALUES[3], DISTANCE_TEXTS[3]));
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is reloaded from preferences on every resume, so the toggles reflect stored values
        // even after changes made elsewhere. The null checks skip views that are not bound.
        if (autoSwapImageToggle != null) {
            autoSwapImageToggle.setChecked(DataUtils.getPreferences("autoSwapImage", false));
            autoSwapImage = autoSwapImageToggle.isChecked();
        }

        if (lastminRemindToggle != null) {
            lastminRemindToggle.setChecked(DataUtils.getPreferences("lastminRemind", true));
        }

        // Hides the push toggle's parent row and its tip on every resume.
        if (pushToggle != null) {
            ((View)pushToggle.getParent()).setVisibility(View.GONE);
            tvPushTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == itemHotelDistance.getId()) {

            View llSingleSeekBar = LayoutInflater.from(getContext())
                    .inflate(R.layout.single_seek_bar, null);

            final SingleSeekBar seekBar = (SingleSeekBar)llSingleSeekBar
                    .findViewById(R.id.seekBar1);
            // Preselects the node whose value matches the stored distance. With nothing stored the
            // default is 10000, which is index 3, the last node.
            seekBar.setValues(nodes,
                    QArrays.indexOf(DISTANCE_VALUES,
                            DataUtils.getPreferences("hotel_sort_distance", 10000)));

            new AlertDialog.Builder(getContext()).setTitle("选择身边酒店距离").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Only the positive button saves, storing the selected node's value, e.g. 5000
                    // for "5KM内"; dismissing the dialog any other way keeps the old value.
                    DataUtils.putPreferences("hotel_sort_distance", seekBar.getSelectedNode().getValue());
                    dialog.dismiss();

                }
            })
                    .setView(llSingleSeekBar)
                    .create().show();

        } else if (v.getId() == itemClearMapCache.getId()) {

            // The work runs only on confirmation; the cancel button has no listener and just
            // closes the dialog.
            new AlertDialog.Builder(getContext()).setTitle(R.string.notice)
                    .setMessage("确定要清除地图缓存吗？")
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            clearMapCache();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();

        } else if (v.getId() == itemClearSearchHistory.getId()) {

            // Same confirm pattern as the map cache dialog; only the positive button calls
            // clearSearchHistory.
            new AlertDialog.Builder(getContext()).setTitle(R.string.notice)
                    .setMessage("确定要清除所有搜索吗？")
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            clearSearchHistory();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();

        }
    }

    /**
     * Clears six separate history stores one by one, so a new kind of history is not cleared
     * unless it is added here.
     */
    private void clearSearchHistory() {
        FlightCityHistory.getInstance().clear();
        FlightForeignCityHistory.getInstance().clear();
        HotelCityHistory.getInstance().clear();
        LastMinCityHistory.getInstance().clear();
        HotelKeywordHistory.getInstance().clear();
        PositionHistory.getInstance().clear();
    }

    /**
     * Deletes the "BaiduMapSdk" folder under the external storage root. Any exception, such as a
     * storage access failure, is ignored, so the action fails quietly.
     */
    private void clearMapCache() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk");
            deleteFolder(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete does not remove
     * a non-empty directory. A null or missing path returns at once, and delete results are not
     * checked.
     */
    public void deleteFolder(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            final File[] files = dir.listFiles();
            for (File file : files) {
                deleteFolder(file);
            }
            dir.delete();
        }
    }

    /**
     * The first two toggles are matched by view id and the push toggle by equals.
     */
    @Override
    public void onCheckedChanged(OnOffButton buttonView, boolean isChecked) {
        if (buttonView.getId() == autoSwapImageToggle.getId()) {

            // The preference and the static field are updated together, so they stay the same.
            DataUtils.putPreferences("autoSwapImage", isChecked);
            autoSwapImage = isChecked;

        } else if (buttonView.getId() == lastminRemindToggle.getId()) {

            // The new value is stored before the server replies; onMsgSearchComplete or onNetError
            // may later revert it.
            DataUtils.putPreferences("lastminRemind", isChecked);
            sendNotify(isChecked);

        } else if (buttonView.equals(pushToggle)) { // 推送
            // Stored inverted: checked means push on, so NO_PUSH is saved as false.
            DataUtils.putPreferences("NO_PUSH", !isChecked);
        }
    }

    //接收秒杀消息提示的网络调用
    private void sendNotify(boolean lastmin) {
        // Turning the reminder on sends PUSH_RLASTMIN and turning it off sends PUSH_CLASTMIN; the
        // response is delivered via mHandler.
        Request.startRequest(null, lastmin ? ServiceMap.PUSH_RLASTMIN : ServiceMap.PUSH_CLASTMIN, mHandler);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            // Both reminder requests go to lastminFailure, which acts only on a nonzero status
            // code, so a successful reply leaves the optimistic state in place.
            switch ((ServiceMap) param.key) {
                case PUSH_RLASTMIN:
                    lastminFailure(ServiceMap.PUSH_RLASTMIN, param);
                    break;
                case PUSH_CLASTMIN:
                    lastminFailure(ServiceMap.PUSH_CLASTMIN, param);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errorType) {
        // Every network error shows a toast. For reminder requests the change is rolled back: a
        // failed register sets the toggle off, and a failed cancel sets it back on.
        if (param != null) {
            showToast(getString(R.string.net_network_error));
            if (lastminRemindToggle != null) {
                switch ((ServiceMap) param.key) {
                    case PUSH_RLASTMIN:
                        lastminRemindToggle.setCheckedSilently(false);
                        DataUtils.putPreferences("lastminRemind", false);
                        break;
                    case PUSH_CLASTMIN:
                        lastminRemindToggle.setCheckedSilently(true);
                        DataUtils.putPreferences("lastminRemind", true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when the result or status is missing, or when the code is 0. Example: code 1
     * with a non-empty des shows des as a toast, then a failed PUSH_RLASTMIN turns the toggle and
     * preference off. An empty des skips the toast but still reverts.
     */
    private void lastminFailure(ServiceMap serviceMap, NetworkParam param) {
        if (param.result != null && param.result.bstatus != null &&
                param.result.bstatus.code != 0) {
            if (!CheckUtils.isEmpty(param.result.bstatus.des)) {
                showToast(param.result.bstatus.des);
            }
            if (lastminRemindToggle != null) {
                if (serviceMap == ServiceMap.PUSH_RLASTMIN) {
                    lastminRemindToggle.setCheckedSilently(false);
                    DataUtils.putPreferences("lastminRemind", false);
                } else if (serviceMap == ServiceMap.PUSH_CLASTMIN) {
                    lastminRemindToggle.setCheckedSilently(true);
                    DataUtils.putPreferences("lastminRemind", true);
                }
            }
        }
    }

}
