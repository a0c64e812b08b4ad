/*
 * City picker screen for flight or hotel bookings. It shows two alphabetically sectioned lists, a
 * domestic tab and an international tab, switched by a radio group in the title bar, plus a
 * keyword search. Typing posts a delayed message on the activity handler, which starts a worker
 * thread running getSuggestion against the city database DAOs and posts the result back; the
 * result is shown only if the query text still matches the box. Side index strips are rebuilt in
 * onWindowFocusChanged from the adapters' sections, and touching a strip jumps its list. Picking a
 * city from any list returns it under the key "result" and records it in the matching history
 * store.
 */
package com.weltetia.utils.suggestion;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.db.FlightCity;
import com.weltetia.db.FlightCityDBDao;
import com.weltetia.db.HotelCity;
import com.weltetia.db.HotelCityDBDao;
import com.weltetia.model.FlightCityHistory;
import com.weltetia.model.FlightForeignCityHistory;
import com.weltetia.model.HotelCityHistory;
import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.LocationResult;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.BitmapHelper;
import com.weltetia.utils.BusinessUtils;
import com.weltetia.utils.DataUtils;
import com.weltetia.utils.FlipActivityHelper;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.Pair;
import com.weltetia.utils.SuggestListItem;
import com.weltetia.utils.dlg.AlertDialog;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 搜索选择 城市 列表
 *
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    public static final int REQUEST_CODE_CITY = 3856;
    public static final int TYPE_FLIGHT_CITY = 1;
    public static final int TYPE_HOTEL_CITY = 2;

    /**
     * The handler message codes share one base value, so LOADED_SUGGESTION is 504 and
     * MSG_REQUEST_SUGGESTION is 505. They must stay distinct because genCallback switches on
     * msg.what and removeMessages cancels pending requests by this code.
     */
    private static final int LOADED_FOREIGN_HOTEL_CITY = 501;
    private static final int LOADED_SUGGESTION = LOADED_FOREIGN_HOTEL_CITY + 3;
    private static final int MSG_REQUEST_SUGGESTION = LOADED_FOREIGN_HOTEL_CITY + 4;

    @From(R.id.et_suggest)
    private EditText editText;
    @From(R.id.listview)
    private ListView lvResult;
    @From(R.id.tag1)
    private AmazingListView listView1;
    @From(R.id.tag2)
    private AmazingListView listView2;
    @From(R.id.sideIndex1)
    private LinearLayout llSideIndex1;
    @From(R.id.sideIndex2)
    private LinearLayout llSideIndex2;
    /**
     * Pixel height taken by one letter of side index 1. It is computed in onWindowFocusChanged and
     * read by the strip's touch delegate to turn a touch y into a section index.
     */
    private float heightPerItem1;
    private float heightPerItem2;
    @From(R.id.progressCircle)
    private ProgressBar progressCircle;
    @From(R.id.btn_delete)
    private ImageView deleteIcon;
    @From(R.id.rlTab1)
    private RelativeLayout rlTab1;
    @From(R.id.rlTab2)
    private RelativeLayout rlTab2;

    /**
     * Title-bar toggle in which radioButton1 is the domestic tab and radioButton2 the
     * international tab. Whether radioButton1 is checked also becomes isGN for hotel searches and
     * decides which flight history a pick is stored in.
     */
    private RadioGroup titleToggleButton;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    /**
     * Either TYPE_FLIGHT_CITY or TYPE_HOTEL_CITY, read from the launch bundle. It chooses which
     * tables the adapters load, which DAO getSuggestion queries, and which history store receives
     * a pick.
     */
    private int type;
    /**
     * Passed only to the flight adapters' setData. It defaults to false when the bundle has no
     * "isArrive".
     */
    private boolean isArrive;

    /**
     * Created in onCreate and used only by getSuggestion, which runs on worker threads.
     */
    private FlightCityDBDao flightCityDBDao;
    private HotelCityDBDao hotelCityDBDao;
    /**
     * Domestic and international section adapters. Each data item is a Pair of section title and
     * its cities; onWindowFocusChanged reads the titles to build the side index letters.
     */
    private CitiesAdapter tab1Adapter;
    private CitiesAdapter tab2Adapter;
    private ResultListAdapter resultListAdapter;
    /**
     * Search text paired with the suggestions computed for it. The worker thread writes it, and
     * the main thread uses the text half to drop results for text the user has since changed.
     */
    private Pair<String, List<SuggestListItem<SimpleCity>>> suggested;
    private FlipActivityHelper flipActivityHelper;
    private LocationResult mLocationResult;

    /**
     * 启动城市列表
     * @param type       1是机票，2是酒店
     * @param title      标题
     * @param requestCode 请求码
     */
    public static void startCity(IBaseActFrag frag, int type,
                                 String title, int requestCode)
    {
        // This overload never sets "isShowInternation" or "isArrive", so onCreate falls back to
        // true (toggle visible) and false.
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("title", title);
        frag.qStartActivityForResult(CityActivity.class, data, requestCode);
    }


    /**
     * Like the shorter overload, but also lets the caller hide the domestic/international toggle
     * and pass the arrival flag used when loading flight cities.
     */
    public static void startCity(IBaseActFrag frag, int type,
                                 String title, int requestCode,
                                 boolean isShowInternation, boolean isArrive)
    {
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("title", title);
        data.putBoolean("isShowInternation", isShowInternation);
        data.putBoolean("isArrive", isArrive);

        frag.qStartActivityForResult(CityActivity.class, data, requestCode);
    }

    @Override
    protected Handler.Callback genCallback()
    {
        // Returns false for every message, so under the Handler.Callback contract the handler's
        // own handleMessage still runs afterward.
        return new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Runs on the main thread after the worker finishes. If the user typed more in
                    // the meantime, the box no longer equals suggested.first and the result is
                    // ignored; the newer pending request replaces it. Example: a lookup for "be"
                    // returns while the box reads "bei", so nothing is shown and the spinner stays
                    // up until the "bei" lookup arrives.
                    case LOADED_SUGGESTION:
                        if (suggested.first.equals(editText.getText().toString()))
                        {
                            resultListAdapter.setData(suggested.second);
                            resultListAdapter.notifyDataSetChanged();

                            progressCircle.setVisibility(View.GONE);

                            changeListViewVisibilities(3);
                        }
                        break;
                    // Fires 500 ms after the last keystroke. The spinner and clear icon appear at
                    // once. The database lookup runs on a new thread so the UI stays responsive,
                    // and that thread reports back through LOADED_SUGGESTION.
                    case MSG_REQUEST_SUGGESTION:
                        progressCircle.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.VISIBLE);

                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                suggested = new Pair<String, List<SuggestListItem<SimpleCity>>>(
                                                                editText.getText().toString(),
                                                                getSuggestion(editText.getText().toString(), type, radioButton1.isChecked()));
                                mHandler.sendEmptyMessage(LOADED_SUGGESTION);
                            }
                        }).start();

                        break;
                    // Foreign hotel cities have finished loading on a worker thread. Calling
                    // onWindowFocusChanged by hand reattaches the adapters and rebuilds side index
                    // 2 for the new sections, and only then is the list refreshed and the loading
                    // dialog closed.
                    case LOADED_FOREIGN_HOTEL_CITY:
                        onWindowFocusChanged(true);
                        tab2Adapter.notifyDataSetChanged();
                        onCloseProgress("正在载入国际城市...");
                        break;
                    default:
                        break;
                }
                return false;
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flighthotel_cityinput);

        // The radio group is inflated on its own and placed in the title bar, so its buttons are
        // looked up on it rather than on the content view.
        titleToggleButton = (RadioGroup) View.inflate(this, R.layout.tiltle_toggle, null);
        setTitleBar(titleToggleButton, true, Gravity.CENTER, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        radioButton1 = (RadioButton) titleToggleButton.findViewById(R.id.rb1);
        radioButton2 = (RadioButton) titleToggleButton.findViewById(R.id.rb2);
        radioButton1.setChecked(true);
        radioButton2.setChecked(false);

        // With the first startCity overload, "isShowInternation" is absent, so the default true
        // keeps the toggle visible.
        if (myBundle != null)
        {
            if (!myBundle.getBoolean("isShowInternation", true))
            {
                titleToggleButton.setVisibility(View.GONE);
            }

            isArrive = myBundle.getBoolean("isArrive", false);
        }

        // Each tab switch clears the search box. The text watcher then drops any suggestion list
        // and shows the newly checked tab.
        titleToggleButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (radioButton1.getId() == checkedId)
                {
                    changeListViewVisibilities(1);
                    editText.setText("");
                }
                else if (radioButton2.getId() == checkedId)
                {
                    changeListViewVisibilities(2);
                    editText.setText("");

                    //如果是酒店，载入国际城市
                    if (type == TYPE_HOTEL_CITY && tab2Adapter.getData().size() == 0)
                    {
                        // Reached for hotels when tab 2 still has no data: international hotel
                        // cities load lazily, and an empty adapter means they have not been
                        // loaded. A blocking progress dialog covers the load, and
                        // LOADED_FOREIGN_HOTEL_CITY closes it with the same text.
                        onShowProgress("正在载入国际城市...", false, null);

                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tab2Adapter.setData(false, TYPE_HOTEL_CITY);
                                mHandler.sendEmptyMessage(LOADED_FOREIGN_HOTEL_CITY);
                            }
                        }).start();
                    }
                    else if (type == TYPE_FLIGHT_CITY)
                    {
                        // International flight cities are already loaded in onCreate, so this
                        // branch only shows the notice dialog.
                        showInterFlightTimeTips();
                    }
                }
            }

        });


        // Flip gestures are enabled from the start. The title toggle's touch listener below turns
        // them off while a finger is down on the toggle.
        flipActivityHelper = new FlipActivityHelper(this);
        flipActivityHelper.onCreate(myBundle);
        flipActivityHelper.setCanFlip(true);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.topMargin = BitmapHelper.dip2px(this, 5f);
        params.leftMargin = BitmapHelper.dip2px(this, 5f);
        params.rightMargin = BitmapHelper.dip2px(this, 10f);
        params.bottomMargin = BitmapHelper.dip2px(this, 5f);

        // type is read only here, after the toggle listener was registered. The listener reads the
        // field only when a tab changes, and by then it is set.
        type = myBundle.getInt("type", TYPE_FLIGHT_CITY);
        listView1.setCacheColorHint(Color.TRANSPARENT);
        listView2.setCacheColorHint(Color.TRANSPARENT);
        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);

        listView1.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                R.layout.item_header, listView1, false));
        listView2.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                R.layout.item_header, listView2, false));
        // 设置默认的分割线
        listView1.setDivider(new ColorDrawable(0xffc7ced4));
        listView1.setDividerHeight(BitmapHelper.iPXToPX(1f));
        // 设置默认的分割线
        listView2.setDivider(new ColorDrawable(0xffc7ced4));
        listView2.setDividerHeight(BitmapHelper.iPXToPX(1f));
        resultListAdapter = new ResultListAdapter(this);
        lvResult.setCacheColorHint(Color.TRANSPARENT);
        lvResult.setAdapter(resultListAdapter);

        lvResult.setOnItemClickListener(this);
        tab1Adapter = new CitiesAdapter();
        tab2Adapter = new CitiesAdapter();

        // Flights fill both tabs up front with the arrival flag. Hotels fill only the domestic tab
        // here and leave tab 2 empty until the user opens it. Any other type leaves both adapters
        // without data.
        switch (type)
        {
            case TYPE_FLIGHT_CITY:
                tab1Adapter.setData(true, 1, isArrive);//国内
                tab2Adapter.setData(false, 1, isArrive);//国际
                break;
            case TYPE_HOTEL_CITY:
                tab1Adapter.setData(true, 2);//国内
                break;
        }

        // Caps the search text at 50 characters, which also bounds the keyword passed to the DAO
        // queries.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Debounce: every change cancels the pending request, and non-empty text schedules
                // a new one 500 ms out. Typing "bei" quickly therefore causes one lookup for "bei"
                // instead of three.
                mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                // Empty text clears the results and returns to whichever tab is checked, instead
                // of showing an empty result list.
                if (s.length() == 0)
                {
                    resultListAdapter.clear();
                    progressCircle.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);

                    changeListViewVisibilities((radioButton1.isChecked()) ? 1 : 2);
                }
                else
                {
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // The activity itself is the click listener; onClick handles only the delete icon.
        deleteIcon.setOnClickListener(this);
        flightCityDBDao = new FlightCityDBDao(this, null);
        hotelCityDBDao = new HotelCityDBDao(this, null);

        // Start on the domestic tab, matching radioButton1 being checked above.
        changeListViewVisibilities(1);

        titleToggleButton.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // DOWN disables flipping so a press on the title toggle is not taken as a page
                // flip, and UP restores it. MOVE tells the helper a horizontal scroll is under
                // way. Returning false lets the radio group still handle the touch and change
                // tabs.
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP)
                {
                    flipActivityHelper.setCanFlip(true);
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    flipActivityHelper.setCanFlip(false);
                }
                else if (action == MotionEvent.ACTION_MOVE)
                {
                    flipActivityHelper.setTouchOnHScroll(true);
                }
                return false;
            }
        });
    }

    /**
     * Shows the international flight notice while the preference is true, which is also its
     * default. Only the positive button writes false, so any other way of closing the dialog lets
     * it appear again next time.
     */
    private void showInterFlightTimeTips()
    {
        if (DataUtils.getPreferences("flight_international_time_tip", true))
        {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.notice)
                    .setMessage(R.string.flight_international_time_tip)
                    .setPositiveButton("下次不再提示", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            DataUtils.putPreferences("flight_international_time_tip", false);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The helper writes its state into the same bundle before the superclass saves its own
        // state.
        flipActivityHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch event is routed through the flip helper, and its return value is used
        // unchanged. super.dispatchTouchEvent is not called here.
        return flipActivityHelper.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed()
    {
        // A fragment on the back stack is popped first. Only when nothing was popped does the
        // activity finish, sliding out to the right with no enter animation.
        if (!getSupportFragmentManager().popBackStackImmediate())
        {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    /**
     * tag 1 shows the domestic tab, 2 the international tab and 3 the search results. Each case
     * hides the other two views so exactly one is visible; any other value changes nothing.
     */
    private void changeListViewVisibilities(int tag)
    {
        switch (tag)
        {
            case 1:
                rlTab1.setVisibility(View.VISIBLE);
                rlTab2.setVisibility(View.GONE);
                lvResult.setVisibility(View.GONE);
                break;
            case 2://2是全部国际
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.VISIBLE);
                lvResult.setVisibility(View.GONE);
                break;
            case 3:
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.GONE);
                lvResult.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Clearing the text triggers onTextChanged with an empty string, which hides this icon and
        // the spinner and shows the checked tab again.
        if (v.getId() == deleteIcon.getId())
        {
            editText.setText("");
            hideSoftInput();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Runs on every window focus change, not only the first, and is also called directly after
        // foreign hotel cities load. Each run reattaches both adapters and rebuilds both side
        // indexes from scratch, removing old letters first so they are not duplicated.
        super.onWindowFocusChanged(hasFocus);
        listView1.setAdapter(tab1Adapter);

        llSideIndex1.removeAllViews();

        List<Pair<String, List<SimpleCity>>> data1 = tab1Adapter.getData();

        // One TextView per section title, each with weight 1, so the letters share the strip's
        // height equally. This equal split is what makes strip height divided by section count the
        // height of one letter.
        for (int i = 0; i < data1.size(); i++)
        {
            String tmpLetter = data1.get(i).first;

            TextView tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextColor(0xff1ba9ba);
            tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1f);
            tmpTV.setLayoutParams(params);
            llSideIndex1.addView(tmpTV);
        }

        listView2.setAdapter(tab2Adapter);

        llSideIndex2.removeAllViews();
        List<Pair<String, List<SimpleCity>>> data2 = tab2Adapter.getData();
        for (int i = 0; i < data2.size(); i++)
        {
            String tmpLetter = data2.get(i).first;

            TextView tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextColor(0xff1ba9ba);
            tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1f);
            tmpTV.setLayoutParams(params);
            llSideIndex2.addView(tmpTV);
        }

        // Skipped when the adapter has no sections, so a zero divisor never arises. Example: a
        // strip 520 px tall with 26 sections gives 20 px per letter.
        if (tab1Adapter.getData().size() > 0)
        {
            heightPerItem1 = llSideIndex1.getHeight()
                    / Float.valueOf(tab1Adapter.getData().size());
            // View.onTouchEvent hands events to its TouchDelegate first. This subclass overrides
            // onTouchEvent, so the empty Rect bounds are never consulted, and every touch on the
            // strip lands here and is consumed by returning true.
            llSideIndex1.setTouchDelegate(new TouchDelegate(new Rect(),
                    llSideIndex1)
            {
                @Override
                public boolean onTouchEvent(MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        // The strip is painted opaque while touched and set to zero alpha again on
                        // release or cancel.
                        case MotionEvent.ACTION_DOWN:
                            llSideIndex1.setBackgroundColor(0xffFFFFFF);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            llSideIndex1.setBackgroundColor(0x00FFFFFF);
                            break;
                        default:
                            break;
                    }

                    // Converts the touch y into a section index and jumps the list. With 20 px per
                    // letter, y = 105 gives index 5, the sixth section, which the adapter maps to
                    // the list position of that section. Dragging re-selects with every MOVE
                    // event, since all actions fall through to this code.
                    int index = (int) (event.getY() / heightPerItem1);
                    int position = tab1Adapter.getPositionForSection(index);
                    listView1.setSelection(position);
                    return true;
                }
            });
        }

        // For hotels, tab 2 is empty until the lazy load, so this delegate is first set when
        // LOADED_FOREIGN_HOTEL_CITY calls this method again.
        if (tab2Adapter.getData().size() > 0)
        {
            heightPerItem2 = llSideIndex2.getHeight()
                    / Float.valueOf(tab2Adapter.getData().size());
            llSideIndex2.setTouchDelegate(new TouchDelegate(new Rect(),
                    llSideIndex2)
            {
                @Override
                public boolean onTouchEvent(MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            llSideIndex2.setBackgroundColor(0xffFFFFFF);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            llSideIndex2.setBackgroundColor(0x00FFFFFF);
                            break;
                        default:
                            break;
                    }
                    int index = (int) (event.getY() / heightPerItem2);
                    int position = tab2Adapter.getPositionForSection(index);
                    listView2.setSelection(position);
                    return true;
                }
            });
        }
    }

    /**
     * Builds up to ten suggestions by querying one column after another and asking each query only
     * for the slots still free. It runs on a worker thread. isGN is forwarded only to the hotel
     * queries.
     */
    private List<SuggestListItem<SimpleCity>> getSuggestion(String keyword, int type, boolean isGN)
    {
        List<SuggestListItem<SimpleCity>> suggestions = new ArrayList<SuggestListItem<SimpleCity>>();
        switch (type)
        {
            case TYPE_FLIGHT_CITY:
            {
                String field = null;

                // Flight results are keyed by airport code, so a later hit with the same code
                // replaces an earlier one, and the final list comes out in HashMap iteration
                // order, not query order. existCities skips cities already returned by an earlier
                // column.
                Map<String, SuggestListItem<SimpleCity>> map = new HashMap<String, SuggestListItem<SimpleCity>>();
                List<FlightCity> existCities = new ArrayList<FlightCity>();
                List<FlightCity> cname = flightCityDBDao.findByKey(keyword, "cname", 10);
                for (FlightCity fc : cname)
                {

                    if (!existCities.contains(fc))
                    {
                        existCities.add(fc);
                        // An airport city is suggested directly. Otherwise, entries of fc.recs
                        // become nearby-airport suggestions whose text shows the code and the
                        // distance value followed by the kilometre unit.
                        if (fc.isap)
                        {
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = fc.getSimpleCity();
                            si.describe = fc.cname;
                            map.put(fc.airport, si);
                        }
                        else
                        {
                            for (Iterator<Entry<String, String>> iterator = fc.recs.entrySet().iterator(); iterator.hasNext(); )
                            {
                                Entry<String, String> next = iterator.next();
                                SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                si.targetField = new SimpleCity(next.getKey(), null, null);
                                si.describe = fc.cname + "：邻近机场，" + next.getKey() + "——" + next.getValue() + "公里";
                                map.put(fc.airport, si);
                            }
                        }
                    }
                }

                // Each later column fills only what remains. Example: if the name query produced 6
                // entries, the jpy query asks for at most 10 - 6 = 4.
                if (map.size() < 10)
                {
                    field = "jpy";
                    List<FlightCity> jpy = flightCityDBDao.findByKey(keyword, field, 10 - map.size());

                    for (FlightCity fc : jpy)
                    {
                        if (!existCities.contains(fc))
                        {
                            existCities.add(fc);
                            if (fc.isap)
                            {
                                SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                si.targetField = fc.getSimpleCity();
                                si.describe = fc.cname + "(" + fc.jpy + ")";
                                map.put(fc.airport, si);
                            }
                            else
                            {
                                for (Iterator<Entry<String, String>> iterator = fc.recs.entrySet().iterator(); iterator.hasNext(); )
                                {
                                    Entry<String, String> next = iterator.next();
                                    SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                    si.targetField = new SimpleCity(next.getKey(), null, null);
                                    si.describe = fc.cname + "：邻近机场，" + next.getKey() + "——" + next.getValue() + "公里";
                                    map.put(fc.airport, si);
                                }
                            }

                        }
                    }
                }

                if (map.size() < 10)
                {
                    field = "qpy";
                    List<FlightCity> qpy = flightCityDBDao.findByKey(keyword, field, 10 - map.size());

                    for (FlightCity fc : qpy)
                    {
                        if (!existCities.contains(fc))
                        {
                            existCities.add(fc);
                            if (fc.isap)
                            {
                                SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                si.targetField = fc.getSimpleCity();
                                si.describe = fc.cname + "(" + fc.qpy + ")";
                                map.put(fc.airport, si);
                            }
                            else
                            {
                                for (Iterator<Entry<String, String>> iterator = fc.recs
                                        .entrySet().iterator(); iterator.hasNext(); )
                                {
                                    Map.Entry<String, String> next = iterator
                                            .next();
                                    SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                    si.targetField = new SimpleCity(next
                                            .getKey(), null, null);
                                    si.describe = fc.cname + "：邻近机场，"
                                            + next.getKey() + "——"
                                            + next.getValue() + "公里";
                                    map.put(fc.airport, si);
                                }
                            }

                        }
                    }
                }

                // Airport-code matching is tried only for English keywords shorter than 4
                // characters: "abc" qualifies, "abcd" does not. The extra true argument selects a
                // different findByKey overload.
                if (map.size() < 10
                        && BusinessUtils.checkEnglish(keyword)
                        && keyword.length() < 4)
                {
                    field = "airport";

                    List<FlightCity> airport = flightCityDBDao.findByKey(
                            keyword, field, 10 - map.size(), true);

                    for (FlightCity fc : airport)
                    {
                        if (!existCities.contains(fc))
                        {
                            existCities.add(fc);
                            if (fc.isap)
                            {
                                SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                si.targetField = fc.getSimpleCity();
                                si.describe = fc.cname + "(" + fc.airport + ")";
                                map.put(fc.airport, si);
                            }
                            else
                            {
                                for (Iterator<Entry<String, String>> iterator = fc.recs
                                        .entrySet().iterator(); iterator.hasNext(); )
                                {
                                    Map.Entry<String, String> next = iterator
                                            .next();
                                    SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                    si.targetField = new SimpleCity(next
                                            .getKey(), null, null);
                                    si.describe = fc.cname + "：邻近机场，"
                                            + next.getKey() + "——"
                                            + next.getValue() + "公里";
                                    map.put(fc.airport, si);
                                }
                            }

                        }

                    }
                }

                // Last flight column. Its label appends ename in parentheses after the city name.
                if (map.size() < 10)
                {
                    field = "ename";
                    List<FlightCity> ename = flightCityDBDao.findByKey(keyword,
                            field, 10 - map.size());

                    for (FlightCity fc : ename)
                    {
                        if (!existCities.contains(fc))
                        {
                            if (fc.isap)
                            {
                                SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                si.targetField = fc.getSimpleCity();
                                si.describe = fc.cname + "(" + fc.ename + ")";
                                map.put(fc.airport, si);
                            }
                            else
                            {
                                for (Iterator<Entry<String, String>> iterator = fc.recs
                                        .entrySet().iterator(); iterator.hasNext(); )
                                {
                                    Map.Entry<String, String> next = iterator
                                            .next();
                                    SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                                    si.targetField = new SimpleCity(next
                                            .getKey(), null, null);
                                    si.describe = fc.cname + "：邻近机场，"
                                            + next.getKey() + "——"
                                            + next.getValue() + "公里";
                                    map.put(fc.airport, si);
                                }
                            }
                        }

                    }
                }

                // Copies the map values into the result list, giving at most one item per airport
                // code.
                Set<Entry<String, SuggestListItem<SimpleCity>>> entrySet = map
                        .entrySet();

                for (Iterator<Entry<String, SuggestListItem<SimpleCity>>> iterator = entrySet
                        .iterator(); iterator.hasNext(); )
                {
                    Entry<String, SuggestListItem<SimpleCity>> entry = iterator
                            .next();
                    suggestions.add(entry.getValue());
                }
                break;
            }
            // Hotel results are appended straight to the list, so they keep query order: cname,
            // jpy, qpy, ename, alias, alias_jpy, alias_qpy. existCities uses contains, so
            // HotelCity equality decides whether a city found by two columns is shown twice.
            case TYPE_HOTEL_CITY:
            {
                List<HotelCity> existCities = new ArrayList<HotelCity>();

                List<HotelCity> cname = hotelCityDBDao.findByKey(keyword,
                        "cname", 10, isGN);

                for (HotelCity hc : cname)
                {
                    if (!existCities.contains(hc))
                    {
                        existCities.add(hc);
                        SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                        si.targetField = hc.getSimpleCity();
                        si.describe = hc.cname;

                        suggestions.add(si);
                    }

                }

                // Same slot counting as the flight branch, but based on the list size.
                if (suggestions.size() < 10)
                {
                    List<HotelCity> jpy = hotelCityDBDao.findByKey(keyword,
                            "jpy", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : jpy)
                    {
                        if (!existCities.contains(hc))
                        {
                            existCities.add(hc);
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            si.describe = hc.cname + "(" + hc.jpy + ")";

                            suggestions.add(si);
                        }
                    }
                }

                if (suggestions.size() < 10)
                {
                    List<HotelCity> qpy = hotelCityDBDao.findByKey(keyword,
                            "qpy", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : qpy)
                    {
                        if (!existCities.contains(hc))
                        {
                            existCities.add(hc);
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            si.describe = hc.cname + "(" + hc.qpy + ")";

                            suggestions.add(si);
                        }
                    }
                }

                if (suggestions.size() < 10)
                {
                    List<HotelCity> ename = hotelCityDBDao.findByKey(keyword,
                            "ename", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : ename)
                    {
                        if (!existCities.contains(hc))
                        {
                            existCities.add(hc);
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            si.describe = hc.cname + "(" + hc.ename + ")";

                            suggestions.add(si);
                        }
                    }
                }

                if (suggestions.size() < 10)
                {
                    List<HotelCity> aliasCities = hotelCityDBDao.findByKey(
                            keyword, "alias", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : aliasCities)
                    {
                        if (!existCities.contains(hc))
                        {
                            existCities.add(hc);
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            si.describe = hc.cname + "(" + hc.alias + ")";

                            suggestions.add(si);
                        }
                    }
                }

                if (suggestions.size() < 10)
                {
                    List<HotelCity> aliasJpyCities = hotelCityDBDao.findByKey(
                            keyword, "alias_jpy", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : aliasJpyCities)
                    {
                        if (!existCities.contains(hc))
                        {
                            existCities.add(hc);
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            // Alias-based columns label the row with the alias and then the
                            // matched alias form.
                            si.describe = hc.cname + "(" + hc.alias + ")" + "("
                                    + hc.alias_jpy + ")";

                            suggestions.add(si);
                        }
                    }
                }

                if (suggestions.size() < 10)
                {
                    List<HotelCity> aliasQpyCities = hotelCityDBDao.findByKey(
                            keyword, "alias_qpy", 10 - suggestions.size(), isGN);

                    for (HotelCity hc : aliasQpyCities)
                    {
                        if (!existCities.contains(hc))
                        {
                            SuggestListItem<SimpleCity> si = new SuggestListItem<SimpleCity>();
                            si.targetField = hc.getSimpleCity();
                            si.describe = hc.cname + "(" + hc.alias + ")" + "("
                                    + hc.alias_qpy + ")";

                            suggestions.add(si);
                        }
                    }
                }
            }
        }
        // A type other than the two constants matches neither case and returns an empty list.
        return suggestions;
    }

    /**
     * Handles taps on all three lists and tells them apart by the parent's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        if (parent.getId() == listView1.getId() || parent.getId() == listView2.getId())
        {
            try
            {
                // Tab rows are SimpleCity objects returned as they are under "result". The pick is
                // then recorded: flights go to the domestic or foreign history depending on which
                // tab is checked, and foreign flight picks also show the notice. Any exception in
                // this sequence finishes the activity instead.
                Bundle data = new Bundle();
                SimpleCity city = (SimpleCity) parent.getItemAtPosition(position);
                data.putSerializable("result", city);

                qBackForResult(RESULT_OK, data);

                if (type == TYPE_FLIGHT_CITY)
                {
                    if (radioButton1.isChecked())
                    {
                        FlightCityHistory.getInstance().addHistory(city);
                    }
                    else
                    {
                        FlightForeignCityHistory.getInstance().addHistory(city);

                        showInterFlightTimeTips();
                    }
                }
                else if (type == TYPE_HOTEL_CITY)
                {
                    HotelCityHistory.getInstance().addHistory(city);
                }
            }
            catch (Exception e)
            {
                finish();
            }

        }
        else if (parent.getId() == lvResult.getId())
        {
            try
            {
                Bundle data = new Bundle();
                // Search rows wrap the city in SuggestListItem, and only targetField is returned.
                // For nearby-airport rows it carries just the airport code, with the other two
                // SimpleCity arguments null.
                SuggestListItem<SimpleCity> sli = (SuggestListItem<SimpleCity>) parent
                        .getItemAtPosition(position);
                SimpleCity result = sli.targetField;
                data.putSerializable("result", result);
                qBackForResult(RESULT_OK, data);

                if (type == TYPE_FLIGHT_CITY)
                {
                    // The checked tab still decides the history store here, so a search run on the
                    // international tab is recorded in the foreign history.
                    if (radioButton1.isChecked())
                    {
                        FlightCityHistory.getInstance().addHistory(result);
                    }
                    else
                    {
                        FlightForeignCityHistory.getInstance().addHistory(result);

                        showInterFlightTimeTips();
                    }
                }
                else if (type == TYPE_HOTEL_CITY)
                {
                    HotelCityHistory.getInstance().addHistory(result);
                }

            }
            catch (Exception e)
            {
                finish();
            }
        }
    }
}
