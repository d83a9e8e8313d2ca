/*
 * Shows the user's messages as a paged list that supports pull-to-refresh and load-more. The first
 * page loads in onCreate with the loading dialog. Refresh resets the footer, empties the adapter
 * and loads again with the dialog, while load-more fetches the next page without it. The adapter
 * supplies both the page number and the page size for each request.
 */
package com.fennotix.user.activity;

import android.os.Bundle;

import com.fennotix.user.R;
import com.fennotix.user.adapter.MyMessageAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyMsg;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity {

    private MyMessageAdapter adapter;
    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);
        initViews();
        loadMessages(true);
    }

    @Override
    protected void onInitView() {
        setTitleText("我的消息");
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.mymsg_xlv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new MyMessageAdapter(appContext);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting state and clearing the adapter before loading keeps refreshed rows
                // from being appended after the old ones.
                listView.resetLoadState();
                adapter.clearData();
                loadMessages(true);
            }

            @Override
            public void onLoadMore() {
                loadMessages(false);
            }
        });
    }

    private void loadMessages(boolean hasDialog) {
        if (hasDialog) {
            LoadingUtils.show(appContext);
        }
        // Every outcome stops the refresh header. The footer shows no more for a null list or a
        // page under 10, such as 4 messages; otherwise it only stops loading, so another pull asks
        // for more.
        UserApi.getInstance(appContext).getMyMessages(adapter.getPageNo() + "", adapter.getPageSize() + "", new ResponseCallback<ExecResult<List<MyMsg>>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<MyMsg>> response) {
                List<MyMsg> myMsgs = response.data;
                listView.stopRefresh();
                if (myMsgs != null) {
                    adapter.addData(myMsgs);
                    if (myMsgs.size() < 10) {
                        listView.showNoMore();
                    } else {
                        listView.stopLoadMore();
                    }
                } else {
                    listView.showNoMore();
                }
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                // Both indicators are stopped here as well as on failure, so neither spinner stays
                // running when the base callback's status handling runs.
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable error, String responseString, ExecResult<List<MyMsg>> errorResponse) {
                super.onFailure(httpCode, headers, error, responseString, errorResponse);
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFinish() {
                // Dismissed at the end of every request, even load-more requests that showed no
                // dialog.
                super.onFinish();
                LoadingUtils.dismiss();
            }
        });
    }

}
