/*
 * Shows a pull-to-refresh list of short videos loaded from the server in pages of 10 and lets a
 * logged-in user download any of them. A refresh asks for the newest page and replaces the list,
 * while load-more passes the timestamp of the last parsed item as a cursor and appends the result.
 * Each response is parsed into a local list and merged into dataList, the same list the adapter
 * renders, followed by notifyDataSetChanged. Download requests come back from the adapter through
 * saveVideo, run on a DownloadThread, and report their outcome to handler, which shows a toast.
 */
package com.evdatix.wsbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.wsbox.adapter.VideoSendAdapter;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.bean.VideoSend;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.DownloadThread;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list item, refresh, load-more and adapter save listener, so every callback lands
 * on this activity's state.
 */
@SuppressLint("InlinedApi")
public class VideoSendActivity extends Activity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        VideoSendAdapter.SaveVideoListener {
    private RefreshLayout mRefreshLayout;

    private ListView videoSendListView;
    private VideoSendAdapter adapter;
    /**
     * The adapter gets this very list instance, so clearing or adding to it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private ArrayList<VideoSend> dataList = new ArrayList<VideoSend>();
    private ImageButton include_title_lb, videoHelpBt;
    private TextView include_title;
    private PostersHelpDialog helpDialog;
    /**
     * Paging cursor: the timestamp of the last item of the latest parsed response. It stays null
     * until a response with items has been parsed.
     */
    private String lastTemp;
    /**
     * Holds only the most recently started download; starting another replaces the reference.
     */
    private DownloadThread download;
    private VideoSendAdapter.SaveVideoListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_send_list_view);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.video_send_freshLayout);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        videoSendListView = (ListView) findViewById(R.id.video_send_list);
        // The header is added before setAdapter, which older Android versions require for ListView
        // header views.
        loaderHeader();
        adapter = new VideoSendAdapter(this, dataList);
        adapter.setSaveVideoListener(this);
        videoSendListView.setAdapter(adapter);
        videoSendListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        // Posting defers showing the spinner until the layout is attached; onRefresh starts the
        // first load right after.
        mRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        }));
        onRefresh();

        include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
        include_title_lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        include_title = (TextView) findViewById(R.id.include_title);
        include_title.setText("小视频cool");
        videoHelpBt = (ImageButton) findViewById(R.id.include_title_rb);
        videoHelpBt.setVisibility(View.VISIBLE);
        videoHelpBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, and the listener refers to the field, so
                // it always dismisses the dialog currently shown.
                helpDialog = new PostersHelpDialog(VideoSendActivity.this, R.style.Mydialog, new PostersHelpDialog.PosterHelpClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialog buttons only dismiss it.
                        switch (v.getId()) {
                            case R.id.poster_help_bt:
                                helpDialog.dismiss();
                                break;
                            case R.id.poster_help_cancle_bt:
                                helpDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, 1);
                helpDialog.show();
            }
        });
    }

    /**
     * Inflated with the list as parent but not attached, so the list's layout params apply;
     * addHeaderView does the attaching.
     */
    private void loaderHeader() {
        View listViewHeader = getLayoutInflater().inflate(R.layout.header_video_listview, videoSendListView, false);
        videoSendListView.addHeaderView(listViewHeader);

    }

    /**
     * ListView counts header views in position, so the header is position 0 and the first video is
     * 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.d("test", "" + position);
    }

    @Override
    public void onLoad() {
        // After a 1500 ms delay the next page is requested; setLoading(false) runs right after the
        // request is sent, not when the response arrives.
        mRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Passes the cursor from the previous response with industryId 0 and count 10, and
                // false so the results are appended.
                getVideoData(lastTemp, 0, 10, false);
                mRefreshLayout.setLoading(false);
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Asks for the first page from Util.getCurrentTimeTop10(); isFresh true lets the
                // response replace the current list. The spinner is turned off as soon as the
                // request is sent, and again in onSuccess.
                getVideoData(Util.getCurrentTimeTop10(), 0, 10, true);
                mRefreshLayout.setRefreshing(false);

            }
        }, 1500);
    }

    /**
     * 获取当前小视频
     */
    private void getVideoData(String ts, int industryId, int count, final boolean isFresh) {
        // Items are collected here first and only merged into dataList after the whole array
        // parses.
        final List<VideoSend> listTemp = new ArrayList<VideoSend>();
        // With ts "T", industryId 0 and count 10 the query becomes
        // ts=T&industryId=0&count=10&type=1 after GET_VIDEO_LIST. The values are concatenated as
        // they are.
        String url = ServicePort.GET_VIDEO_LIST + "ts=" + ts + "&industryId=" + industryId + "&count=" + count + "&type=1";
        ApiClientUtil api = new ApiClientUtil();
        // The request is asynchronous, and both callbacks are invoked by the library after
        // getVideoData has returned.
        api.Get(this, url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request only logs; the list and adapter are left as they were.
                Log.e("VideoData", "网络请求失败，错误码：" + errorNo + ",错误信息：" + strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The body is converted with toString and trimmed before it is checked for
                // emptiness and parsed as JSON.
                String resp = t.toString().trim();
                Log.i("VideoData", "请求返回结果：" + resp);
                JSONObject object = null;
                if (resp != null && resp.length() > 0) {
                    try {
                        object = new JSONObject(resp);
                        if (object != null && !object.equals("") && !object.equals("null") && object.length() > 0) {
                            // A Code of 0 is treated as success; any other code only logs Code and
                            // Message.
                            int code = object.getInt("Code");
                            String message = object.getString("Message");
                            JSONObject data;
                            if (code == 0) {
                                data = object.getJSONObject("Data");
                                if (data != null && !data.equals("") && !data.equals("null") && data.length() > 0) {
                                    int count = data.getInt("Count");
                                    // The value is discarded, but getString throws if OtherData is
                                    // missing, which sends the whole response to the JSONException
                                    // handler.
                                    data.getString("OtherData");
                                    // A Count of 0 or less skips the array, so even a refresh
                                    // leaves the existing list untouched.
                                    if (count > 0) {
                                        JSONArray array = data.getJSONArray("Items");
                                        if (array != null && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject item = array.getJSONObject(i);
                                                VideoSend video = new VideoSend();
                                                // Empty item objects are skipped, and the cursor is
                                                // not updated if the last element is one of them.
                                                if (item != null && item.length() > 0) {
                                                    // Each getInt and getString throws if its key is
                                                    // missing. Items parsed before the throw stay in
                                                    // listTemp but never reach dataList.
                                                    int id = item.getInt("Id");
                                                    String title = item.getString("Title");
                                                    String description = item.getString("Description");
                                                    String cover = item.getString("Cover");
                                                    String videoUrl = item.getString("VideoUrl");
                                                    int playedNum = item.getInt("PlayedNum");
                                                    int state = item.getInt("State");
                                                    // Turns an ISO-style value such as
                                                    // yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss so it
                                                    // can be parsed with Util.DATE_TIME_PATTERN.
                                                    String date = item.getString("Date").replace("T", " ").trim();
                                                    if (i == array.length() - 1) {
                                                        // Only the last array element sets the cursor, so
                                                        // the next load-more continues from the final item
                                                        // of this page.
                                                        lastTemp = Util.date2TimeStamp(date, Util.DATE_TIME_PATTERN);
                                                    }
                                                    // A missing or null "Industry", or an empty object,
                                                    // leaves the video without an industry.
                                                    JSONObject industry = item.optJSONObject("Industry");
                                                    // idt is attached to the video only inside the
                                                    // branch below, so a video without an industry keeps
                                                    // whatever default VideoSend has.
                                                    Industry idt = null;
                                                    if (industry != null && industry.length() > 0) {
                                                        idt = new Industry();
                                                        int idtId = industry.getInt("Id");
                                                        String idtName = industry.getString("Name");
                                                        String idtTag = industry.getString("Tag");

                                                        idt.setId(idtId);
                                                        idt.setName(idtName);
                                                        idt.setTag(idtTag);
                                                        video.setIndustry(idt);
                                                    }
                                                    video.setId(id);
                                                    video.setTitle(title);
                                                    video.setDescription(description);
                                                    video.setCover(cover);
                                                    video.setVideoUrl(videoUrl);
                                                    video.setDate(date);
                                                    video.setPlayNum(playedNum);
                                                    video.setState(state);
                                                    listTemp.add(video);
                                                }
                                            }
                                            // On a refresh the old list is cleared only when at
                                            // least one item parsed, so a refresh with no usable
                                            // items keeps what is shown.
                                            if(isFresh){
                                                Log.i("VideoData", "刷新-----");
                                                if (listTemp == null || listTemp != null && listTemp.size() > 0) {
                                                    Log.i("VideoData", "刷新----新增数据不为null-");
                                                    dataList.clear();
                                                } else {
                                                    if (dataList != null) {
                                                        Log.i("VideoData", "刷新----新增数据为null");
                                                        LogUtils.showCenterToast(VideoSendActivity.this, "数据已加载完毕");
                                                    }
                                                }
                                            }

                                            // Appends the parsed items, after the clear above on a
                                            // refresh, or after the existing items on load-more.
                                            if (listTemp == null || listTemp != null && listTemp.size() > 0) {
                                                Log.i("VideoData", "刷新----新增数据不为null-");
                                                dataList.addAll(listTemp);
                                            } else {
                                                if(isFresh){
                                                    Log.i("VideoData", "刷新----新增数据为null");
                                                    if (dataList != null) {
                                                        LogUtils.showCenterToast(VideoSendActivity.this, "数据已加载完毕");
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.e("VideoData", "数据加载，arrayList is null");
                                        }
                                    } else {
                                        Log.e("VideoData", "数据加载，count 《 0");
                                    }
                                } else {
                                    Log.e("VideoData", "请求数据失败，data is null ！code = " + code + "，错误信息：" + message);
                                }
                            } else {
                                Log.e("VideoData", "请求数据失败，code = " + code + "，错误信息：" + message);
                            }
                        }
                    } catch (JSONException e) {
                        // After a parse error the code still falls through to notifyDataSetChanged
                        // and stops the spinner below.
                        e.printStackTrace();
                        LogUtils.showCenterToast(VideoSendActivity.this, "数据解析失败！");
                    }
                } else {
                    Log.e("VideoData", "The resp is null");
                }
                // Runs for every response that reaches onSuccess, parsed or not, so the spinner is
                // always cleared after a response.
                adapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void saveVideo(int position) {
        // A user who is not logged in is sent to LoginActivity instead of starting a download.
        if (DatasUtil.isLogin(this)) {
            Toast.makeText(this, "开始启动下载...", Toast.LENGTH_SHORT).show();
            // position is used as an index into dataList as the adapter passes it.
            VideoSend video = dataList.get(position);
            File downloadDir = new File(FileHelper.getDownVideoDir());
            // mkdirs creates any missing parent directories and does nothing if they already
            // exist.
            downloadDir.mkdirs();
            // Names the file after the URL's hashCode, so the same URL always maps to the same
            // file name. A negative hash gives names such as -123.mp4.
            String filePath = FileHelper.getDownVideoDir() + "/" + video.getVideoUrl().hashCode() + ".mp4";
            // The thread gets a .tmp path next to the final path, plus handler for reporting its
            // result code.
            download = new DownloadThread(handler, video.getVideoUrl(), filePath + ".tmp", filePath);
            download.startThread();
        } else {
            ToolsUtil.activitySkip(this, LoginActivity.class, false);
        }
    }

    /**
     * This field is initialized when the activity is constructed, so it already exists when
     * saveVideo runs. The no-argument Handler binds to the creating thread, so its toasts run on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the three FileHelper result codes show a toast; any other what value is
            // ignored.
            switch (msg.what) {
                case FileHelper.SUCCESS_CODE:
                    Toast.makeText(VideoSendActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    break;
                case FileHelper.EXIST_CODE:
                    Toast.makeText(VideoSendActivity.this, "文件已存在", Toast.LENGTH_SHORT).show();
                    break;
                case FileHelper.FAIL_CODE:
                    Toast.makeText(VideoSendActivity.this, "下载失败请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
